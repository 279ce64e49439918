/*
 * Shows a month's list of dates fetched through a presenter, each row with a date and a distance,
 * and opens a detail screen for the date that is tapped. The chosen month and year live in two
 * string fields. onCreate sets them to the current month, the month picker replaces them, and
 * onResume and pull-to-refresh send them to the presenter. The presenter answers through the
 * LocalClaimsView callbacks, which rebuild the list adapter, and it drives the shared loading
 * dialog through showProgressDialog and dismissProgressDialog. onStop halts the presenter and
 * drops the dialog.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.VisitByDateDataModel;
import com.jalrera.essaeservice.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.LocalClaimsPresentorImp;
import com.jalrera.essaeservice.mvp.views.LocalClaimsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalClaimsDates extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener ,LocalClaimsView {


    /**
     * Created in onCreate; every request for the list goes through it, and onStop tells it to
     * stop.
     */
    private LocalClaimsPresentor localClaimsPresentor = null;
    /**
     * The month is stored one-based as text (the picker month plus one) and the year as text. Both
     * start at the current month and are resent on each resume and refresh, so a picked month is
     * kept after returning from the detail screen.
     */
    private String selectedMonthTemp = "", selectedYearTemp = "";
    /**
     * Loading dialog, built lazily by showProgressDialog and set back to null by
     * dismissProgressDialog, so at most one exists at a time.
     */
    private Dialog dialog=null;

    /**
     * Opens a month picker over January to December of the previous and current year, starting at
     * the current month. A valid pick updates the label and fetches that month at once.
     */
    private void selectMonthANYear() {
        MonthPickerDialog.Builder monBuilder = new MonthPickerDialog.Builder(LocalClaimsDates.this, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                // Refuses only months after the current one within the current year; any month of
                // the previous year passes. The picker month is compared directly with
                // getCurrentMonth(), so both must use the same numbering.
                if (selectedMonth > CommonFunc.getCurrentMonth() && selectedYear == CommonFunc.getCurrentYear()) {
                    Toast.makeText(LocalClaimsDates.this, "You can not claim for upcoming month", Toast.LENGTH_SHORT).show();
                } else {
                    // The picker's months are zero-based, as the Calendar.JANUARY bound below
                    // shows, so one is added: picking March (2) stores "3".
                    selectedMonthTemp = String.valueOf(selectedMonth + 1);
                    selectedYearTemp = String.valueOf(selectedYear);
                    ((AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id)).setText(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYear);
                    // Fetching here means the list shows the new month without waiting for a
                    // refresh.
                    localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this,selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this,findViewById(R.id.fragment_leave_info_top_view));
                }
            }
        }, CommonFunc.getCurrentYear(), CommonFunc.getCurrentMonth());

        int maxYear = CommonFunc.getCurrentYear();
        // With current year Y, the range is years Y-1 to Y. The future-month check above covers
        // the later months of Y that the picker still offers.
        monBuilder.setMonthAndYearRange(Calendar.JANUARY, Calendar.DECEMBER, CommonFunc.getCurrentYear() - 1, maxYear).build().show();
    }

    /**
     * On failure the list is cleared with an empty adapter that has no header, and the error text
     * is shown in the alert view. The title and cancelable arguments are not used.
     */
    @Override
    public void OnLocalClaimsDateDownlodeFail(String onError, String alertTitle, boolean cancelable) {
        // Skips all view work if the activity is no longer present, so a late callback does not
        // touch views of a closed screen.
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            ArrayList<VisitByDateDataModel> visitByDateDataModels = new ArrayList<>();
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(onError);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(LocalClaimsDates.this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LocalClaimsDates.LocalClaimsAdapter(visitByDateDataModels));
        }
    }

    /**
     * Shows the fetched dates with a header row in front of them.
     */
    @Override
    public void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> arrayList) {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            System.out.println("hhhhhhhhhhhh-----visitByDateDataModels-----------" + new Gson().toJson(arrayList));

            ArrayList<VisitByDateDataModel> visitByDateDataModelsnew = new ArrayList<>();
            // A null at index 0 is the marker that getItemViewType turns into the header, so the
            // real rows start at position 1; a list of n dates gives n+1 items.
            visitByDateDataModelsnew.add(null);
            visitByDateDataModelsnew.addAll(arrayList);

            // Hides any error left from an earlier failed fetch.
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(LocalClaimsDates.this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LocalClaimsDates.LocalClaimsAdapter(visitByDateDataModelsnew));
        }
    }

    /**
     * Does nothing when no dialog exists. Setting the field to null makes the next
     * showProgressDialog build a fresh dialog.
     */
    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Only the month card is registered with this listener, in onCreate.
        if (view.getId() == R.id.fragment_leave_month_and_year_cardview_id) {
            selectMonthANYear();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base activity supplies the content container, and this screen's layout is inflated
        // into it.
        RelativeLayout contentRelativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, contentRelativeLayout);
        // The title comes from the action string of the launching Intent.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The shared leave-info layout is reused, so its add button is hidden and the month card
        // is shown.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id)).setText(CommonFunc.getTodayMonthAndYear());


        // Same one-based form the picker stores, so the first fetch asks for the current month.
        selectedMonthTemp = String.valueOf(CommonFunc.getCurrentMonth() + 1);
        selectedYearTemp = String.valueOf(CommonFunc.getCurrentYear());

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(LocalClaimsDates.this);

        // Only built here, with no fetch. The first request is sent from onResume, which always
        // runs after onCreate.
        localClaimsPresentor = new LocalClaimsPresentorImp(LocalClaimsDates.this);
    }

    /**
     * The swipe spinner is stopped right away, leaving progress to the loading dialog, and the
     * stored month and year are fetched again.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this,selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this,findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every return to the screen, for example after the detail activity closes.
        localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this,selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this,findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (localClaimsPresentor != null){
            localClaimsPresentor.reqToStopMvp();
        }
        dismissProgressDialog();
    }

    /**
     * Creates the dialog once, not cancelable by the user, with a transparent window so only the
     * loading layout shows. It is shown only if not already showing, so repeated calls do not
     * stack.
     */
    @Override
    public void showProgressDialog() {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            if (dialog == null) {
                dialog = new Dialog(LocalClaimsDates.this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Two view types: a null entry becomes a header and anything else a date row.
     */
    class LocalClaimsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<VisitByDateDataModel> visitByDateDataModels = null;
        /**
         * Arbitrary distinct view type ids; onCreateViewHolder treats every type other than ROW as
         * a header.
         */
        private int HEADER = 10, ROW = 11;

        public LocalClaimsAdapter(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
            this.visitByDateDataModels = visitByDateDataModels;
        }

        @Override
        public int getItemCount() {
            return visitByDateDataModels.size();
        }

        @Override
        public int getItemViewType(int i) {
            if (visitByDateDataModels.get(i) == null) {
                return HEADER;
            } else {
                return ROW;
            }
        }

        /**
         * Header holders get no binding. For rows, the click listener reads the position when
         * tapped rather than when bound, so it opens the item at the holder's current place.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LocalClaimsHolder) {
                LocalClaimsHolder localClaimsHolder = (LocalClaimsHolder) holder;
                localClaimsHolder.linearLayoutCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LocalClaimsDates.this, ClaimsVisitDetailsAct.class);
                        // The detail activity receives the date both in the action text, "<date>'s
                        // visits", and as the "date" extra.
                        intent.setAction(visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate()+"'s visits");
                        intent.putExtra("date",visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate());
                        startActivity(intent);
                    }
                });

                // Prefixing "" turns the date and the distance into text whatever their types.
                localClaimsHolder.textViewDate.setText(""+visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate());
                localClaimsHolder.textViewKms.setText(""+visitByDateDataModels.get(holder.getAdapterPosition()).getDistance());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            if (type == ROW) {
                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_clames_row, viewGroup, false);
                return new LocalClaimsHolder(view);
            } else {
                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_claims_header, viewGroup, false);
                return new HeaderHolder(view);
            }
        }

        class LocalClaimsHolder extends RecyclerView.ViewHolder {
            private LinearLayoutCompat linearLayoutCompat = null;
            private AppCompatTextView textViewDate = null, textViewKms = null;

            LocalClaimsHolder(View itemView) {
                super(itemView);
                linearLayoutCompat = itemView.findViewById(R.id.apply_for_clames_layout_id);
                textViewDate = itemView.findViewById(R.id.apply_for_claim_date_id);
                textViewKms = itemView.findViewById(R.id.apply_for_claim_kms);
            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder {
            public HeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
