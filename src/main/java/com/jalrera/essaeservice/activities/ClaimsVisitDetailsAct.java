/*
 * Lists the visits for one day and lets the user start a claim for one of them. The day comes from
 * the launching intent's "date" extra and the user id from PreferenceUtils. Both are sent through
 * ClaimsVisitDetailsPresentorImp on every resume and on every swipe refresh, and the presenter is
 * told to stop in onStop. The activity is the presenter's view: the success callback installs a
 * ClaimsVisitDetailsAdapter over the received list, and the failure callback shows the message
 * over an empty list. Each row's button checks the visit's distance and claim flag, then either
 * shows an alert or opens ClaimKnowActivity with that visit and the same date.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;
import com.jalrera.essaeservice.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.ClaimsVisitDetailsPresentorImp;
import com.jalrera.essaeservice.mvp.views.ClaimVisitDetailsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

public class ClaimsVisitDetailsAct extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, ClaimVisitDetailsView {

    /*="------------------------------------Instance variables---------------------------------"*/
    private ClaimsVisitDetailsPresentor claimsVisitDetailsPresentor = null;
    /**
     * Built on the first showProgressDialog call and set back to null by dismissProgressDialog, so
     * each later show builds a new dialog.
     */
    private Dialog dialog = null;

    /*=----------------------------------Initialize the instance--------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        // Inflates activity_leave_info into SupportActivity's content frame. Every
        // fragment_leave_* id looked up below belongs to that layout, so it must be inflated
        // before any of those lookups.
        getLayoutInflater().inflate(R.layout.activity_leave_info, contentFrameLayout);
        // The title is the launching intent's action string, so callers set the screen title
        // through Intent.setAction.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The inherited toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The shared layout's add button and alert text are hidden here. The alert text is only
        // shown again when a download fails.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
        // No request is made here, because onResume always follows onCreate and issues the first
        // request.
        claimsVisitDetailsPresentor = new ClaimsVisitDetailsPresentorImp(this);

    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        // The swipe indicator is cleared at once rather than when the response arrives. The
        // request itself is the same one onResume makes.
        claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(this, PreferenceUtils.getUserIdFromThePreference(this), getIntent().getStringExtra("date"), this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from ClaimKnowActivity, so the list is
        // fetched again after a claim screen closes.
        claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(this, PreferenceUtils.getUserIdFromThePreference(this), getIntent().getStringExtra("date"), this, findViewById(R.id.fragment_leave_info_top_view));
    }


    @Override
    public void onStop() {
        super.onStop();
        if (claimsVisitDetailsPresentor != null) {
            claimsVisitDetailsPresentor.OnStopMvp();
        }
    }


    @Override
    public void showProgressDialog() {
        // Dialog work is skipped entirely when CommonFunc.isActivityPresent reports false for this
        // activity.
        if (CommonFunc.isActivityPresent(this)) {

            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            // A second call while the dialog is already visible does nothing, so overlapping
            // requests never stack dialogs.
            if (!dialog.isShowing())
                dialog.show();
        }

    }


    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this)) {

            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // Cleared after dismissal so that showProgressDialog builds a fresh dialog next
                // time.
                dialog = null;
            }
        }
    }



    /**
     * Binds each ClaimsVisitDetailsDataModel to one claims_visit_details_row. It keeps a reference
     * to the list it is given rather than a copy, and an empty list produces no rows.
     */
    class ClaimsVisitDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = null;

        public ClaimsVisitDetailsAdapter(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
            this.claimsVisitDetailsDataModels = claimsVisitDetailsDataModels;
        }

        @Override
        public int getItemCount() {
            return claimsVisitDetailsDataModels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ClaimsVisitDetailsHolder claimsVisitDetailsHolder = (ClaimsVisitDetailsHolder) holder;
            // The model is read at the holder's current adapter position, and that same model is
            // captured by the button listener below.
            final ClaimsVisitDetailsDataModel model = claimsVisitDetailsDataModels.get(holder.getAdapterPosition());
            // A null company name hides five sections: company, in time, out time, time spent and
            // phone. Their old text stays hidden underneath. The else branch must set all five
            // visible again, because recycled holders may still carry the hidden state from an
            // earlier row.
            if (model.getCompanyName() == null) {
                claimsVisitDetailsHolder.linearLayoutCompatCompanyName.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatInTime.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatOutTime.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatTimeSpent.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatPhone.setVisibility(View.GONE);
            } else {
                claimsVisitDetailsHolder.linearLayoutCompatCompanyName.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatInTime.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatOutTime.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatTimeSpent.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatPhone.setVisibility(View.VISIBLE);
                // Appending "" turns each value into a String. A null value shows as the text
                // "null".
                claimsVisitDetailsHolder.textViewCompanyName.setText(model.getCompanyName() + "");
                claimsVisitDetailsHolder.textViewInTime.setText(model.getInTime() + "");
                claimsVisitDetailsHolder.textViewOutTime.setText(model.getOutTime() + "");
                claimsVisitDetailsHolder.textViewTimeSpent.setText(model.getTimeSpent() + "");
                claimsVisitDetailsHolder.textViewPhoneNo.setText(model.getPhone() + "");
            }
            claimsVisitDetailsHolder.textViewMeetingType.setText(model.getMeetingType() + "");
            claimsVisitDetailsHolder.textViewModeOfTravel.setText(model.getModeOfTravel() + "");
            claimsVisitDetailsHolder.textViewStatus.setText(model.getStatus() + "");
            claimsVisitDetailsHolder.textViewStartLoc.setText(model.getStartLocation() + "");
            claimsVisitDetailsHolder.textViewEndLoc.setText(model.getEndLocation() + "");
            // The raw distance text gets a unit suffix, for example "12" shows as "12 kms".
            claimsVisitDetailsHolder.textViewDistTravelled.setText(model.getDistanceTravelled() + " kms");

            // The flag must match "Claimed" exactly; any other value, or none, shows "Claim Now".
            if ("Claimed".equals(model.getClaimFlag()))
                claimsVisitDetailsHolder.appCompatButtonSave.setText("Claimed");
            else
                claimsVisitDetailsHolder.appCompatButtonSave.setText("Claim Now");

            // A new listener is set on every bind and captures this row's model, so a recycled
            // button always acts on the visit it currently shows.
            claimsVisitDetailsHolder.appCompatButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks in this order. A null or empty distance shows "This route can not be
                    // claimed". A distance whose digits give zero shows the distance followed by
                    // "can not be claimed". A positive distance already flagged "Claimed" shows
                    // the already-claimed alert. Any other case opens ClaimKnowActivity.
                    if (model.getDistanceTravelled() != null) {
                        if (!model.getDistanceTravelled().equals("")) {
                            // Non-digit characters are stripped before parsing, e.g. "12 kms"
                            // becomes "12"; a text without digits, e.g. "NA", counts as zero.
                            String kmStr = model.getDistanceTravelled().replaceAll("[^0-9]", "");
                            kmStr = kmStr.trim();
                            // If the digit run is too long for an int, Integer.valueOf throws
                            // NumberFormatException, for example "99999999999 kms".
                            int distTrav = kmStr.isEmpty() ? 0 : Integer.valueOf(kmStr);

                            if (distTrav > 0) {
                                if ("Claimed".equals(model.getClaimFlag())) {

                                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "You have already claimed for this visit", false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                                } else {
                                    Intent intent = new Intent(ClaimsVisitDetailsAct.this, com.jalrera.essaeservice.activities.ClaimKnowActivity.class);
                                    // The action becomes the claim screen's title, for example
                                    // "Claim X's meeting". A null company name gives "Claim null's
                                    // meeting".
                                    intent.setAction("Claim " + model.getCompanyName() + "'s meeting");
                                    intent.putExtra("ClaimsVisitDetailsDataModel", model);
                                    // The visit and this screen's date are both forwarded, so the
                                    // claim screen works on the same visit and day.
                                    intent.putExtra("date", getIntent().getStringExtra("date"));
                                    startActivity(intent);
                                }
                            } else
                                CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), model.getDistanceTravelled() + " can not be claimed", false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        } else
                            CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "This route can not be claimed", false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                    } else
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "This route can not be claimed", false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the RecyclerView, which attaches the row itself.
            View parentview = LayoutInflater.from(ClaimsVisitDetailsAct.this).inflate(R.layout.claims_visit_details_row, parent, false);
            return new ClaimsVisitDetailsHolder(parentview);
        }


        /**
         * Looks up every row view once when the holder is created, so binding only sets text and
         * visibility.
         */
        class ClaimsVisitDetailsHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewCompanyName = null;
            private AppCompatTextView textViewPhoneNo = null;
            private AppCompatTextView textViewInTime = null;
            private AppCompatTextView textViewOutTime = null;
            private AppCompatTextView textViewMeetingType = null;
            private AppCompatTextView textViewModeOfTravel = null;
            private AppCompatTextView textViewTimeSpent = null;
            private AppCompatTextView textViewStatus = null;
            private AppCompatTextView textViewStartLoc = null;
            private AppCompatTextView textViewEndLoc = null;
            private AppCompatTextView textViewDistTravelled = null;
            private AppCompatButton appCompatButtonSave = null;
            private LinearLayoutCompat linearLayoutCompatCompanyName = null;
            private LinearLayoutCompat linearLayoutCompatInTime = null;
            private LinearLayoutCompat linearLayoutCompatOutTime = null;
            private LinearLayoutCompat linearLayoutCompatTimeSpent = null;
            private LinearLayoutCompat linearLayoutCompatPhone = null;


            ClaimsVisitDetailsHolder(View itemView) {
                super(itemView);

                textViewCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name);
                textViewPhoneNo = itemView.findViewById(R.id.claims_visit_details_row_phone);
                textViewInTime = itemView.findViewById(R.id.claims_visit_details_in_time);
                textViewOutTime = itemView.findViewById(R.id.claims_visit_details_out_time);
                textViewMeetingType = itemView.findViewById(R.id.claims_visit_details_meeting_type);
                textViewModeOfTravel = itemView.findViewById(R.id.claims_visit_details_mode_of_travel);
                textViewTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent);
                textViewStatus = itemView.findViewById(R.id.claims_visit_details_status);
                textViewStartLoc = itemView.findViewById(R.id.claims_visit_details_start_location);
                textViewEndLoc = itemView.findViewById(R.id.claims_visit_details_end_location);
                textViewDistTravelled = itemView.findViewById(R.id.claims_visit_details_distance_travelled);
                appCompatButtonSave = itemView.findViewById(R.id.claims_visit_details_row_claim_kn_button);

                // These five containers wrap the fields that onBindViewHolder shows or hides
                // together, depending on whether a company name is present.
                linearLayoutCompatCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name_layoutcompact);
                linearLayoutCompatInTime = itemView.findViewById(R.id.claims_visit_details_in_time_layoutcompact);
                linearLayoutCompatOutTime = itemView.findViewById(R.id.claims_visit_details_out_time_layoutcompact);
                linearLayoutCompatTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent_layoutcompact);
                linearLayoutCompatPhone = itemView.findViewById(R.id.claims_visit_details_row_phone_layoutcompact);


            }
        }
    }

    @Override
    public void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
        // Hides the alert text and installs a new layout manager and adapter on every success, so
        // the new list fully replaces the previous one.
        if (CommonFunc.isActivityPresent(this)) {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(claimsVisitDetailsDataModels));
        }

    }


    @Override
    public void OnClaimVisitDetailsDownlodeFail(String message, String title, boolean isShowDialog) {
        if (CommonFunc.isActivityPresent(this)) {
            // An empty adapter clears rows left from an earlier successful load, and the message
            // takes their place in the alert text.
            ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = new ArrayList<>();
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(message);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(claimsVisitDetailsDataModels));
        }
    }
}
