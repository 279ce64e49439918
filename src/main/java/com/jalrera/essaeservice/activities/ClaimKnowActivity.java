/*
 * Claims the travel cost of one visit. onCreate computes the travel amount once, from the visit's
 * distance and the base fare of its mode of travel, and shows the inputs beside it. The submit tap
 * reads the optional other expenses and checks the network. It then builds one map of the visit's
 * fields plus the two amounts and their sum, and posts it through PostFormActivity.post. Errors
 * are reported as code 162 for a failed reply and 163 for no reply.
 */
package com.jalrera.essaeservice.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Claims the travel of one visit (extra "ClaimsVisitDetailsDataModel", its day in "date"): the
 * amount is the distance in kms times the base fare of the mode of travel, the claim amount that
 * plus the other expenses typed in. After the claim the visit reads "Claimed" and the claim is
 * listed in its month.
 */
public class ClaimKnowActivity extends PostFormActivity implements View.OnClickListener {

    /**
     * The visit being claimed, read from the intent in onCreate; every submit takes its ids,
     * locations and fare from it.
     */
    private ClaimsVisitDetailsDataModel model = null;
    /**
     * Travel amount, rounded to two decimals by scaling by 100 and dividing back. For example,
     * 1.111 kms at a fare of 3 gives 3.333, then 333.3, rounded to 333, so 3.33.
     */
    private double amount = 0;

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
        // An empty field counts as 0. Text that is not a number marks the field and stops before
        // any network check.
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

        // Money values are written with Locale.US and "%.2f", so the decimal point is always a
        // dot. For example, an amount of 3.33 with other expenses of 10 sends ClaimAmount "13.33".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserId", PreferenceUtils.getUserIdFromThePreference(this));
        hashMap.put("MeetingID", model.getMeetingID());
        // The claim date is the "date" extra of the launching intent, not a field of the visit
        // model.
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

        // The top view anchors the error dialogs.
        post(ApiUtils.getAPIService("https://claims.example/api/user/PostAddClaim/").postToClaimTheVisit(hashMap),
                R.id.activity_claim_know_top_view_id, 162);
    }
}
