/*
 * Offers a single button that starts or ends a route to a meeting, using data passed in the
 * launching Intent. A DirectionPresentor chooses the button label through setTheButtonText and
 * handles taps. It answers with performStartRoute, performEndRoute or their failure callbacks, and
 * it drives the loading dialog. Starting a route also broadcasts the meeting's coordinates for a
 * start geofence, while ending one opens MeetingStatus.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.presentor.DirectionPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectionView;
import com.jalrera.essaeservice.utils.CommonFunc;

public class SkipDirection extends SupportActivity implements DirectionView {

    private DirectionPresentor directionPresentor = null;
    private Dialog dialog = null;

    /**
     * Dropping the reference lets showProgressDialog build a new dialog next time.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout contentRelativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_skip_direction, contentRelativeLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Skip direction");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.skipDirection_text_message_id)).setText(getIntent().getStringExtra("alertmessage"));

        directionPresentor = new DirectionPresentorImp(this);
        // The presenter sets the button label through setTheButtonText.
        directionPresentor.getTheButtontext(this);

        findViewById(R.id.skipDirection_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Missing current-location extras fall back to 0.0, 0.0. The meeting ID and name
                // come from the serialized "MEETING_MODEL" extra, which must be present, along
                // with the "MOT" and "MOT_Id" extras and the "ismock" flag.
                LatLng currentLatLng = new LatLng(SkipDirection.this.getIntent().getDoubleExtra("currentLat",0.00),SkipDirection.this.getIntent().getDoubleExtra("currentLng",0.00));
                directionPresentor.OnMapButtonClickHappened(SkipDirection.this,currentLatLng, ((MeetingModel) SkipDirection.this.getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(), SkipDirection.this.getIntent().getStringExtra("MOT"), ((MeetingModel) SkipDirection.this.getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), SkipDirection.this.getIntent().getBooleanExtra("ismock",false),SkipDirection.this.getIntent().getIntExtra("MOT_Id",0));
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        if (directionPresentor != null) {
            directionPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();
    }

    @Override
    public void performEndRoute(String message) {
        // Hands the same MeetingModel extra on to MeetingStatus; the message is not shown.
        Intent intent = new Intent(SkipDirection.this,MeetingStatus.class);
        intent.putExtra("MEETING_MODEL",getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String onError, String alertTitle, boolean cancelable) {
        // Always shows the error as non-cancelable, whatever the cancelable argument is.
        CommonFunc.commonDialog(SkipDirection.this, alertTitle, onError, false, SkipDirection.this,findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void performStartRoute(String message) {
        // Asks for the label again so the button moves to its next state after the route starts.
        directionPresentor.getTheButtontext(this);

        // Marks the meeting's coordinates as a start geofence for this app's receiver of this
        // action (TrackingService); no other app gets the broadcast.
        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
        // The model holds latitude and longitude as strings; parseDouble throws
        // NumberFormatException if either is not a number.
        intent.putExtra("LAT",Double.parseDouble(((MeetingModel) SkipDirection.this.getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()));
        intent.putExtra("LNG",Double.parseDouble(((MeetingModel) SkipDirection.this.getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
        sendBroadcast(intent);

        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performStartRouteFail(String onError, String alertTitle, boolean cancelable) {
        // Always non-cancelable, like the end-route failure.
        CommonFunc.commonDialog(SkipDirection.this, alertTitle, onError, false, SkipDirection.this, findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void setTheButtonText(String message) {
        // Only the exact text "End Route" gives "Reached"; any other label, such as "Start Route",
        // gives "Go".
        String text = message.equals("End Route") ? "Reached" : "Go";
        ((AppCompatButton) findViewById(R.id.skipDirection_button_id)).setText(text);
    }

    /**
     * Builds the dialog once, non-cancelable with a transparent window, and shows it only if it is
     * not already showing.
     */
    @Override
    public void showProgressDialog() {

        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
