/*
 * Shows the status history of the lead named by the "leadId" intent extra as a list, reusing a
 * leave-screen layout with its add button and alert text hidden. The history is requested from
 * ViewLeadsHistoryPresentor on every onResume and on each swipe-to-refresh, and the presenter
 * answers through the ViewLeadsHistoryView callbacks. On success a new JaldiLeadHisAdapter is set
 * over the returned list. On failure a dialog is shown, the message goes into the alert text and
 * an adapter over an empty list clears old rows. The loading dialog is built lazily and dropped on
 * stop.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.jalrera.essaeservice.model.LeadsHistoryDataModel;
import com.jalrera.essaeservice.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.ViewLeadsHistoryPresentorImp;
import com.jalrera.essaeservice.mvp.views.ViewLeadsHistoryView;
import com.jalrera.essaeservice.utils.CommonFunc;

import java.util.ArrayList;

public class ViewLeadHistory extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, ViewLeadsHistoryView {

    /**
     * Created in onCreate, used by onResume and onRefresh, and stopped through OnStopMvp in
     * onStop.
     */
    private ViewLeadsHistoryPresentor viewLeadsHistoryPresentor = null ;

    /**
     * Null whenever no dialog is held; dismissProgressDialog drops it so the next show builds a
     * fresh one.
     */
    private Dialog dialogProgress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rootContent = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, rootContent);
        // The caller's intent action doubles as the toolbar title.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
        // The shared layout's add button and alert text don't apply to lead history, so both start
        // hidden.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

        // Made here so that onResume, which always follows onCreate, can call it.
        viewLeadsHistoryPresentor = new ViewLeadsHistoryPresentorImp(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewLeadsHistoryPresentor != null){
            viewLeadsHistoryPresentor.OnStopMvp();
        }
        dismissProgressDialog() ;
    }

    @Override
    public void showProgressDialog() {
        // Both dialog methods act only when CommonFunc.isActivityPresent accepts this activity.
        if (CommonFunc.isActivityPresent(this)){
            if (dialogProgress == null) {
                dialogProgress = new Dialog(this);
                // Not cancelable, so only dismissProgressDialog closes it.
                dialogProgress.setCancelable(false);
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);
            }
            if (!dialogProgress.isShowing()) {
                dialogProgress.show();
            }
        }

    }

    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this)){
            if (dialogProgress != null) {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                dialogProgress = null;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Any earlier error text is hidden before the new request.
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        // The swipe indicator is stopped before this request, so it doesn't wait for the answer.
        viewLeadsHistoryPresentor.reqToDOwnloadLeadHistory(this
                , getIntent().getStringExtra("leadId")
                , this
                , findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is fetched again on every resume, so returning to this screen shows fresh
        // data.
        viewLeadsHistoryPresentor.reqToDOwnloadLeadHistory(this
                , getIntent().getStringExtra("leadId")
                , this
                , findViewById(R.id.fragment_leave_info_top_view));
    }

    private void postErrorMessage(String message) {
        // The message stays on screen after the dialog is closed.
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(message);
        // An adapter over an empty list removes rows left from an earlier successful load.
        ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels = new ArrayList<>();
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                .setAdapter(new JaldiLeadHisAdapter(leadsHistoryDataModels));
    }

    @Override
    public void afterLeadHistoryDownloadFail(String message, String title, boolean isNetwork) {
        // The dialog and the inline message both show the same failure text.
        CommonFunc.commonDialog(this , title , message , isNetwork , this , findViewById(R.id.fragment_leave_info_top_view));
        postErrorMessage(message);
    }

    @Override
    public void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModelList) {
        // Each success builds a new layout manager and adapter rather than updating the old one.
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                .setAdapter(new JaldiLeadHisAdapter(leadsHistoryDataModelList));
    }

    class JaldiLeadHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the caller's list as given; getItemCount and onBindViewHolder read it directly.
         */
        private ArrayList<LeadsHistoryDataModel> jaldiLeadHistoryDataModels = null ;

        public JaldiLeadHisAdapter(ArrayList<LeadsHistoryDataModel> jaldiLeadHistoryDataModels) {
            this.jaldiLeadHistoryDataModels = jaldiLeadHistoryDataModels ;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Row views are inflated against the parent, but not attached, so their layout params
            // apply.
            View view = LayoutInflater.from(ViewLeadHistory.this).inflate(R.layout.jaldi_lead_history_row, viewGroup , false);
            return new HisHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            HisHolder holder = (HisHolder) viewHolder ;
            // Appending an empty string shows a null value as the text "null" instead of throwing.
            holder.textViewStatus.setText(""+jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getStatusName());
            // Rows are recycled, so the follow-up block is set to hidden or shown on every bind; a
            // null or empty date hides it.
            if (jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getFollowUpDate() == null || jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getFollowUpDate().isEmpty()){
                holder.linearLayoutFollowupdate.setVisibility(View.GONE);
            }else if (!jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getFollowUpDate().isEmpty()){
                holder.linearLayoutFollowupdate.setVisibility(View.VISIBLE);
                holder.textViewFollowUpDate.setText(""+jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getFollowUpDate());
            }
            holder.textViewRemark.setText(""+jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getRemarks());
            holder.textViewAddedOn.setText(""+jaldiLeadHistoryDataModels.get(holder.getAdapterPosition()).getJCOnDate());
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows, which is how a failure clears the screen.
            return jaldiLeadHistoryDataModels.size();
        }

        class HisHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewStatus = null ;
            private AppCompatTextView textViewFollowUpDate = null ;
            private AppCompatTextView textViewRemark = null ;
            private AppCompatTextView textViewAddedOn = null ;
            private LinearLayoutCompat linearLayoutFollowupdate = null ;

            /**
             * The row's views are looked up once here, so binding doesn't search the row again.
             */
            public HisHolder(@NonNull View itemView) {
                super(itemView);
                textViewStatus = itemView.findViewById(R.id.jaldi_leads_his_row_status_id);
                textViewFollowUpDate = itemView.findViewById(R.id.jaldi_leads_his_row_followdate_id);
                textViewRemark = itemView.findViewById(R.id.jaldi_leads_his_row_remark_id);
                textViewAddedOn = itemView.findViewById(R.id.jaldi_leads_his_row_added_on_id);
                linearLayoutFollowupdate = itemView.findViewById(R.id.jaldi_leads_his_row_followdate_layout_id);
            }
        }
    }
}
