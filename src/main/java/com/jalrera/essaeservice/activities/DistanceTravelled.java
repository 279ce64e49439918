/*
 * Shows how far the person in a meeting travelled and how long it took, then moves on to
 * MeetingStatus for the same meeting. The launching intent must carry a MeetingModel under
 * "MEETING_MODEL", which is read for the title and read again when Next is pressed. On each
 * resume, the "currentLoc" text and the "currentLat"/"currentLng" coordinates go to
 * DistanceTravelledPresentorImp. Its success callback fills the two text views, and its failure
 * callback shows CommonFunc.commonDialog. onStop stops the presenter and closes any open progress
 * dialog.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.presentor.DistanceTravelledPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DistanceTravelledPresentorImp;
import com.jalrera.essaeservice.mvp.views.DistanceTravelledView;
import com.jalrera.essaeservice.utils.CommonFunc;

public class DistanceTravelled extends SupportActivity implements View.OnClickListener,DistanceTravelledView {

    private DistanceTravelledPresentor distanceTravelledPresentor=null;
    private Dialog dialog=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.fragment_distance_travelled, contentFrameLayout);
        // The cast needs a MeetingModel under "MEETING_MODEL"; the title is that person's full
        // name plus "'s travel distance".
        getSupportActionBar().setTitle(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName()+"'s travel distance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.fragment_show_time_dest_next_button).setOnClickListener(this);
        distanceTravelledPresentor=new DistanceTravelledPresentorImp(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. A missing latitude or longitude extra defaults to 0, which gives
        // LatLng(0, 0).
        distanceTravelledPresentor.getTheDistanceTravelledAndTimetaken(this,getIntent().getStringExtra("currentLoc"), new LatLng(getIntent().getDoubleExtra("currentLat",0),getIntent().getDoubleExtra("currentLng",0)),this,findViewById(R.id.fragment_distance_travelled_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(distanceTravelledPresentor!=null)
            distanceTravelledPresentor.onStopMvpPresentor();
        // Closes a dialog that is still showing from an unfinished request when the screen stops.
        dismissProgressDialog();
    }



    @Override
    public void showProgressDialog() {
        // Created lazily and set back to null on dismiss, so repeated calls while it is showing do
        // nothing.
        if(dialog==null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if(!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if(dialog!=null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog=null;
        }
    }

    @Override
    public void afterDistanceTravelledDownlodeSuccess(String timetakenModel, String distanceModel) {
        ((AppCompatTextView)findViewById(R.id.fragment_show_time_distance_id)).setText(String.valueOf(distanceModel));
        ((AppCompatTextView)findViewById(R.id.fragment_show_time_time_id)).setText(String.valueOf(timetakenModel));

        // An empty time or distance overwrites the text set just above with "NA".
        if(timetakenModel.isEmpty())
            ((AppCompatTextView)findViewById(R.id.fragment_show_time_time_id)).setText("NA");
        if(distanceModel.isEmpty())
            ((AppCompatTextView)findViewById(R.id.fragment_show_time_distance_id)).setText("NA");
    }

    @Override
    public void afterDistanceTravelledDownlodeFail(String message, String title, boolean isShowDialog) {
        CommonFunc.commonDialog(this,title,message,isShowDialog,this,findViewById(R.id.fragment_distance_travelled_top_view));
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.fragment_show_time_dest_next_button){
            Intent intent=new Intent(this, MeetingStatus.class);
            // Passes the same meeting model on unchanged to MeetingStatus.
            intent.putExtra("MEETING_MODEL",getIntent().getExtras().getSerializable("MEETING_MODEL"));
            startActivity(intent);
        }
    }
}
