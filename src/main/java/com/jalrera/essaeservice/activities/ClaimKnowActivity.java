package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Claims the travel of one visit (extra "ClaimsVisitDetailsDataModel", its day in "date"): the
 * amount is the distance in kms times the base fare of the mode of travel, the claim amount that
 * plus the other expenses typed in. After the claim the visit reads "Claimed" and the claim is
 * listed in its month.
 */
public class ClaimKnowActivity extends SupportActivity implements View.OnClickListener {

    private ClaimsVisitDetailsDataModel model = null;
    private double amount = 0;
    private Call<CommRespModel> callToClaim = null;
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_claim_know, (RelativeLayout) findViewById(R.id.content_support));
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_claim_know_submit_button_id).setOnClickListener(this);

        model = getIntent().getParcelableExtra("ClaimsVisitDetailsDataModel");
        // "12.5 kms" is 12.5 kms; ClaimsVisitDetailsAct lets only a distance above 0 come here.
        amount = Math.round(Double.parseDouble(model.getDistanceTravelled().replaceAll("[^0-9.]", "")) * model.getBaseFare() * 100) / 100.0;
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_distance_id)).setText(model.getDistanceTravelled() + " kms");
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_mode_of_travel_id)).setText(model.getModeOfTravel());
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_base_fare_id)).setText(String.valueOf(model.getBaseFare()));
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_amount_id)).setText(String.format(Locale.US, "%.2f", amount));
    }

    @Override
    public void onClick(View v) {
        String otherExpensesText = ((AppCompatEditText) findViewById(R.id.activity_claim_know_other_expenses_id)).getText().toString().trim();
        double otherExpenses;
        try {
            otherExpenses = otherExpensesText.isEmpty() ? 0 : Double.parseDouble(otherExpensesText);
        } catch (NumberFormatException e) {
            ((AppCompatEditText) findViewById(R.id.activity_claim_know_other_expenses_id)).setError("Please enter a valid amount");
            return;
        }
        if (!NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_claim_know_top_view_id)))
            return;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserId", PreferenceUtils.getUserIdFromThePreference(this));
        hashMap.put("MeetingID", model.getMeetingID());
        hashMap.put("OnDate", getIntent().getStringExtra("date"));
        hashMap.put("ModeOfTravel", model.getModeOfTravel());
        hashMap.put("MotID", String.valueOf(model.getMotID()));
        hashMap.put("DistanceTravelled", model.getDistanceTravelled());
        hashMap.put("BaseFare", String.valueOf(model.getBaseFare()));
        hashMap.put("Amount", String.format(Locale.US, "%.2f", amount));
        hashMap.put("OtherExpenses", String.format(Locale.US, "%.2f", otherExpenses));
        hashMap.put("ClaimAmount", String.format(Locale.US, "%.2f", amount + otherExpenses));
        hashMap.put("Remarks", ((AppCompatEditText) findViewById(R.id.activity_claim_know_remarks_id)).getText().toString());
        hashMap.put("StartLocation", model.getStartLocation());
        hashMap.put("EndLocation", model.getEndLocation());
        hashMap.put("StartLatitude", model.getStartLatitude());
        hashMap.put("StartLongitude", model.getStartLongitude());
        hashMap.put("EndLatitude", model.getEndLatitude());
        hashMap.put("EndLongitude", model.getEndLongitude());

        showProgressDialog();
        callToClaim = ApiUtils.getAPIService("https://claims.example/api/user/PostAddClaim/").postToClaimTheVisit(hashMap);
        callToClaim.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Toast.makeText(ClaimKnowActivity.this, String.valueOf(response.body().getMsg()), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        CommonFunc.commonDialog(ClaimKnowActivity.this, getString(R.string.alert), response.body().getMsg(), false, ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_top_view_id));
                    }
                } else {
                    CommonFunc.commonDialog(ClaimKnowActivity.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 162", false, ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled())
                    CommonFunc.commonDialog(ClaimKnowActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 163", true, ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_top_view_id));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callToClaim != null)
            callToClaim.cancel();
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }
}
