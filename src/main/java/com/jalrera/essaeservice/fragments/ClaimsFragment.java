/*
 * Fetches one user's claims for a chosen month from a remote endpoint and lists them, with an
 * alert text for errors and empty months. The month text field holds the period label that is
 * sent. onCreateView fills it with today's month, onResume and pull-to-refresh send whatever it
 * currently shows, and choosing a month in a picker rewrites it and fetches again. Each fetch
 * shows one shared progress dialog and keeps its call so onStop can cancel it. The reply either
 * swaps in a new list adapter or shows a message. Every view lookup goes through the view built in
 * onCreateView, so that method must run first.
 */
package com.jalrera.essaeservice.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.LocalClaimsDates;
import com.jalrera.essaeservice.model.ClaimMonthlyDataModel;
import com.jalrera.essaeservice.model.ClaimMonthlyModel;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Holds the most recently enqueued request; each fetch overwrites it, so onStop can cancel
     * only the newest one.
     */
    private Call<ClaimMonthlyModel> claimMonthlyModelCall = null;
    /**
     * Root layout inflated in onCreateView; it is null until then, and every other method reads
     * its child views through it.
     */
    private View viewFragment = null;

    /**
     * Picker month as text, stored 1-based by adding one (picker month 0 is stored as "1").
     */
    private String selectedMonthTemp = "";
    private String selectedYearTemp = "";

    /**
     * The single progress dialog, built lazily by showProgressDialog and reset to null by
     * dismissProgressDialog so the next show builds a fresh one.
     */
    private Dialog dialogProgress = null;


    /**
     * Posts the month label, exactly as the text field shows it, together with the saved user id.
     * The reply either replaces the list adapter or fills the alert text. Callers pass labels such
     * as "Mar 2018" from the period dialog, or whatever CommonFunc produces.
     */
    private void  reqToDownlodeClaims(String monthAndYear) {
        showProgressDialog();

        APIService apiService = ApiUtils.getAPIService("https://claims.example/api/user/PostClaimDetails/");

        // The request body carries just two keys, MonthYear and UserId.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("MonthYear",monthAndYear);
        System.out.println("fffffffffff-------------123------------"+PreferenceUtils.getUserIdFromThePreference(getActivity()));
        hashMap.put("UserId",PreferenceUtils.getUserIdFromThePreference(getActivity()));

        // Kept in the field so onStop can cancel it if the fragment stops before the reply
        // arrives.
        claimMonthlyModelCall = apiService.postToGetTheClaimByMonth(hashMap);

        claimMonthlyModelCall.enqueue(new Callback<ClaimMonthlyModel>() {
            @Override
            public void onResponse(Call<ClaimMonthlyModel> call, Response<ClaimMonthlyModel> response) {
                System.out.println("fffffffffff-------------response------------"+response);

                // Closed before any branch, so the dialog goes away for every HTTP reply, whether
                // good or bad.
                dismissProgressDialog();

                // A non-2xx status shows the internal-error text and leaves the current list
                // untouched.
                if (response.isSuccessful()) {
                    ClaimMonthlyModel claimMonthlyModel = response.body();

                    // A success flag of 1 means the body holds data. Any other value shows the
                    // server's message and clears the list.
                    if(claimMonthlyModel.getSuccess() == 1) {
                        // Hides any alert left over from an earlier failed fetch.
                        showAlertMessage(false, "");

                        ((RecyclerView)viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                        ((RecyclerView)viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setAdapter(new ClaimMonthlyAdapter((ArrayList)claimMonthlyModel.getData()));

                        System.out.println("bbbbbbbbbbbbbbbb----------Gson-----" +new Gson().toJson(claimMonthlyModel.getData()));


                    } else {
                        showAlertMessage(true,claimMonthlyModel.getMessage());
                        // An empty adapter is set so rows from a previously shown month don't stay
                        // on screen next to the error.
                        ArrayList<ClaimMonthlyDataModel> claimMonthlyModels = new ArrayList<>();

                        ((RecyclerView)viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                        ((RecyclerView)viewFragment.findViewById(R.id.activity_claim_monthly_recycleview_id)).setAdapter(new ClaimMonthlyAdapter(claimMonthlyModels));
                    }

                }  else {
                    showAlertMessage(true,getString(R.string.internalError));
                }
            }

            @Override
            public void onFailure(Call<ClaimMonthlyModel> call, Throwable t) {

                dismissProgressDialog();

                // Cancelling from onStop also lands here. This check stops a deliberate cancel, or
                // a fragment that is no longer visible, from showing the no-internet alert.
                if(isVisible() && !call.isCanceled())
                    showAlertMessage(true,getString(R.string.noInternetMessage));

            }
        });


    }

    /**
     * Opens a month picker that starts at the current year and month. It is limited to months 0 to
     * 11 of last year and this year. A valid pick updates the text field and fetches at once.
     */
    private void selectMonthANYear() {

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(),
                new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {

                        int month = CommonFunc.getCurrentMonth();
                        // Only a month after the current one in the current year is refused. Any
                        // month of last year passes, since the year check fails.
                        if(month < selectedMonth &&  selectedYear == CommonFunc.getCurrentYear()) {
                            Toast.makeText(getActivity(), "You can not claim for upcoming month", Toast.LENGTH_SHORT).show();
                        } else {
                            selectedMonthTemp = String.valueOf(selectedMonth+1);
                            selectedYearTemp = String.valueOf(selectedYear);

                            System.out.println("bbbbbbbbbbbb-----value-------" + CommonFunc.decodeMonth(selectedMonth) + " " + selectedYearTemp);
                            ((AppCompatEditText)viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYearTemp);

                            // Built the same way as the text just shown, so a later refresh or
                            // resume sends an identical label.
                            String data = CommonFunc.decodeMonth(selectedMonth) + " " + selectedYearTemp;
                            reqToDownlodeClaims(data);
                        }
                    }
                }, CommonFunc.getCurrentYear(), CommonFunc.getCurrentMonth());

        // The last argument is the current year, so the picker can't offer a future year at all.
        builder.setMonthAndYearRange(0, 11, CommonFunc.getCurrentYear()-1, CommonFunc.getCurrentYear());

        builder.build().show();
    }

    /**
     * Shows the alert text with a message, or hides it. String.valueOf turns a null message into
     * the text "null".
     */
    private void showAlertMessage(boolean isToShow, String message){
        if(isToShow) {
            viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id)).setText(String.valueOf(message));
        } else {
            // GONE rather than INVISIBLE, so the hidden alert takes no layout space above the
            // list.
            viewFragment.findViewById(R.id.activity_claim_monthly_alert_textview_id).setVisibility(View.GONE);
        }
    }

    /**
     * A second period picker built from two NumberPickers in a custom dialog. On Done it writes
     * the chosen label into the month field and fetches that month.
     */
    private void showPeriodPickerDialog() {

        final Dialog dialog = new Dialog(getActivity());
        // Only the close icon or Done can dismiss it, not a tap outside.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.period_dialog2);
        dialog.findViewById(R.id.period_dialog_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final NumberPicker yearNP = dialog.findViewById(R.id.period_dialog_year_numpicker);
        final NumberPicker monthNP = dialog.findViewById(R.id.period_dialog_month_numpicker);

        // Minimum and maximum are the same, so the year picker offers only 2018.
        yearNP.setMaxValue(2018);
        yearNP.setMinValue(2018);

        // Months run from 1 to 12 here, matching the cases of the switch below.
        monthNP.setMaxValue(12);
        monthNP.setMinValue(1);

        // Keeps both pickers from taking focus, in touch mode as well.
        yearNP.setFocusable(false);
        monthNP.setFocusable(false);

        yearNP.setFocusableInTouchMode(false);
        monthNP.setFocusableInTouchMode(false);


        dialog.findViewById(R.id.period_dialog_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                String data = "";
                int month = monthNP.getValue();
                // Maps 1 to 12 onto three-letter names with the year 2018, for example 3 becomes
                // "Mar 2018". A value outside the cases would leave the label empty.
                switch (month) {
                    case 1:
                        data = "Jan "+2018;
                        break;
                    case 2:
                        data = "Feb "+2018;
                        break;
                    case 3:
                        data = "Mar "+2018;
                        break;
                    case 4:
                        data = "Apr "+2018;
                        break;
                    case 5:
                        data = "May "+2018;
                        break;
                    case 6:
                        data = "Jun "+2018;
                        break;
                    case 7:
                        data = "Jul "+2018;
                        break;
                    case 8:
                        data = "Aug "+2018;
                        break;
                    case 9:
                        data = "Sep "+2018;
                        break;
                    case 10:
                        data = "Oct "+2018;
                        break;
                    case 11:
                        data = "Nov "+2018;
                        break;
                    case 12:
                        data = "Dec "+2018;
                        break;
                }

                System.out.println("bbbbbbbbbbbb-----value-------" + data);
                ((AppCompatEditText)viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText(data);
                reqToDownlodeClaims(data);
            }
        });

        dialog.show();
    }

    /**
     * Does nothing when no dialog exists. Otherwise it closes the dialog if it is showing and
     * drops the reference, so the next fetch builds a new one.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();

            dialogProgress = null;
        }
    }

    /**
     * One listener serves the month field and the add button, which are both registered in
     * onCreateView. It tells them apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_claim_monthly_editetxt_month:
                selectMonthANYear();
                break;

            // Opens the local-claims screen. Coming back from it resumes this fragment, and
            // onResume refetches.
            case R.id.activity_claim_monthly_add_claims:
                Intent intent = new Intent(getActivity(), LocalClaimsDates.class);
                intent.setAction("Local claims");
                startActivity(intent);
                break;
        }
    }

    /**
     * Inflates the layout, wires the listeners and seeds the month field with today's label. That
     * text becomes the first request's MonthYear when onResume runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.activity_claim_monthly,container,false);
        viewFragment.findViewById(R.id.activity_claim_monthly_add_claims).setOnClickListener(this);
        viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month).setOnClickListener(this);
        ((AppCompatEditText)viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).setText(""+CommonFunc.getTodayMonthAndYear());
        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setOnRefreshListener(this);
        return viewFragment;
    }

    /**
     * The swipe spinner is stopped at once because the progress dialog shows the loading state.
     * Then the label currently in the field is fetched again.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.activity_claim_monthly_swiperefresh_id)).setRefreshing(false);

        String month = ((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).getText().toString();
        reqToDownlodeClaims(month);
    }

    /**
     * Reloads every time the fragment resumes, so data added elsewhere appears on return. It
     * relies on viewFragment already being set by onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        String month = ((AppCompatEditText) viewFragment.findViewById(R.id.activity_claim_monthly_editetxt_month)).getText().toString();
        reqToDownlodeClaims(month);
    }

    /**
     * Cancels the pending call and removes the dialog, so no reply updates this screen after it
     * stops. The cancelled call reaches onFailure, where the isCanceled check keeps the alert
     * quiet.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(claimMonthlyModelCall != null)
            claimMonthlyModelCall.cancel();

        dismissProgressDialog();
    }

    /**
     * Lists one row per claim from the list it is given. Callers pass either the server's data
     * list or a fresh empty list.
     */
    class ClaimMonthlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ClaimMonthlyDataModel> claimMonthlyDataModels = null;

        public ClaimMonthlyAdapter(ArrayList<ClaimMonthlyDataModel> claimMonthlyDataModels){
            this.claimMonthlyDataModels = claimMonthlyDataModels;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.claim_monthly_row,viewGroup,false);
            return new ClaimHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
            final ClaimHolder claimHolder = (ClaimHolder) viewHolder;
            // Reads the holder's current adapter position rather than the passed index.
            final ClaimMonthlyDataModel claimMonthlyDataModel = claimMonthlyDataModels.get(viewHolder.getAdapterPosition());
            // Prefixing with "" turns numbers and other values into text. A null field shows as
            // "null".
            claimHolder.textViewStatus.setText(""+claimMonthlyDataModel.getStatus());
            claimHolder.textViewStartLoc.setText(""+claimMonthlyDataModel.getStartLocation());
            claimHolder.textViewEndLoc.setText(""+claimMonthlyDataModel.getEndLocation());
            claimHolder.textViewDistanceTravelled.setText(""+claimMonthlyDataModel.getDistanceTravelled());
            claimHolder.textViewModeOfTravell.setText(""+claimMonthlyDataModel.getModeOfTravel());
            claimHolder.textViewBaseFare.setText(""+claimMonthlyDataModel.getBaseFare());
            claimHolder.textViewAmount.setText(""+claimMonthlyDataModel.getAmount());
            claimHolder.textViewOtherExpence.setText(""+claimMonthlyDataModel.getOtherExpenses());
            claimHolder.textViewOnDate.setText(""+claimMonthlyDataModel.getOnDate());
            claimHolder.textViewClaimAmount.setText(""+claimMonthlyDataModel.getClaimAmount());

            claimHolder.textViewRemark.setText(""+claimMonthlyDataModel.getRemarks());

            claimHolder.linearLayoutCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list, so an empty list shows no rows.
            return claimMonthlyDataModels.size();
        }

        /**
         * Looks up each row's child views once when the row is created, so binding only sets text.
         */
        class ClaimHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewStatus = null;
            private AppCompatTextView textViewStartLoc = null;
            private AppCompatTextView textViewEndLoc = null;
            private AppCompatTextView textViewDistanceTravelled = null;
            private AppCompatTextView textViewModeOfTravell = null;
            private AppCompatTextView textViewBaseFare = null;
            private AppCompatTextView textViewAmount = null;
            private AppCompatTextView textViewOtherExpence = null;
            private AppCompatTextView textViewOnDate = null;
            private AppCompatTextView textViewClaimAmount = null;
            private AppCompatTextView textViewRemark = null;
            private LinearLayoutCompat linearLayoutCompat = null;

            ClaimHolder(View view){
                super(view);
                textViewStatus = view.findViewById(R.id.claims_row_status_id);
                textViewStartLoc = view.findViewById(R.id.claims_row_start_location_id);
                textViewEndLoc = view.findViewById(R.id.claims_row_end_location_id);
                textViewDistanceTravelled = view.findViewById(R.id.claims_row_distance_travelled_id);
                textViewModeOfTravell = view.findViewById(R.id.claims_row_mode_of_travel_id);
                textViewBaseFare = view.findViewById(R.id.claims_row_base_fare_id);
                textViewAmount = view.findViewById(R.id.claims_row_amount_id);
                textViewOtherExpence = view.findViewById(R.id.claims_row_other_expences_id);
                textViewOnDate = view.findViewById(R.id.claims_row_on_date_id);
                textViewClaimAmount = view.findViewById(R.id.claims_row_claim_amount_id);
                textViewRemark = view.findViewById(R.id.claims_row_remark);
                linearLayoutCompat = view.findViewById(R.id.claim_monthly_row_linear_layout_id);

            }
        }
    }
    /**
     * Builds the dialog on first use and reuses it afterwards. It shows the dialog only if it is
     * hidden, so back-to-back fetches don't stack dialogs.
     */
    public void showProgressDialog() {

        if (dialogProgress == null) {
            dialogProgress = new Dialog(getActivity());
            // Not cancelable, so Back can't close it. Only dismissProgressDialog removes it, on a
            // reply, a failure or onStop.
            dialogProgress.setCancelable(false);
            // The transparent window background lets only the loading layout show, without the
            // default dialog frame.
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }

        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }
}
