/*
 * Lists leads fetched from the server through JaldiLeadsPresentor in a RecyclerView, with search
 * by name, pull-to-refresh and a floating button that opens AddLeadsAct. onCreate builds the
 * screen inside the SupportActivity container and creates the presenter. Each onResume and each
 * swipe asks the presenter for the leads, and it answers through the JaldiLeadsView callbacks.
 * Results are kept twice: LeadsDataModelsGlobel holds the full download and
 * LeadsDataModelsForRecycleview holds what the adapter displays, which the search text narrows.
 * onStop tells the presenter to stop and closes any progress dialog.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.JaldiLeadsDataModel;
import com.jalrera.essaeservice.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.JaldiLeadsPresentorImp;
import com.jalrera.essaeservice.mvp.views.JaldiLeadsView;
import com.jalrera.essaeservice.utils.CommonFunc;

import java.util.ArrayList;

public class LeadsAct extends SupportActivity
        implements SwipeRefreshLayout.OnRefreshListener
        ,View.OnClickListener
         ,JaldiLeadsView {

    /**
     * Full result of the last download. The search filter only reads it and never changes it, so
     * clearing the query can bring back every row.
     */
    private ArrayList<JaldiLeadsDataModel> LeadsDataModelsGlobel = new ArrayList<>();
    /**
     * Rows the adapter displays. They are always objects taken from LeadsDataModelsGlobel: either
     * all of them, or those whose name matches the query.
     */
    private ArrayList<JaldiLeadsDataModel> LeadsDataModelsForRecycleview = new ArrayList<>();
    /**
     * Null until setTheAdapter first runs, which happens on the first download result or the first
     * query change.
     */
    private JaldiLeadsAdapter LeadsAdapter = null;
    private JaldiLeadsPresentor LeadsPresentor = null;
    /**
     * Built by the first showProgressDialog and set back to null on dismiss, so each show after a
     * dismiss builds a fresh dialog.
     */
    private Dialog dialogProgress = null;

    /**
     * The first call attaches a vertical list layout and the adapter to the RecyclerView. Later
     * calls only send a data-changed notice, because the adapter already reads the shared list
     * directly.
     */
    private void setTheAdapter() {
        if (LeadsAdapter == null) {
            LeadsAdapter = new JaldiLeadsAdapter();
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(
                    new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                    .setAdapter(LeadsAdapter);
        } else {
            LeadsAdapter.notifyDataSetChanged();
        }
    }

    private void setTheSearchView() {
        findViewById(R.id.fragment_leave_searchview).setVisibility(View.VISIBLE);
        SearchView searchView = (SearchView) findViewById(R.id.fragment_leave_searchview);
        // Html.fromHtml with a mode flag exists from API 24 (N), and older devices use the
        // one-argument form. The font tag colours the hint light gray.
        searchView.setQueryHint(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                Html.fromHtml("<font color = #c3c3c3>Search by name</font>"
                        , Html.FROM_HTML_MODE_LEGACY)
                :Html.fromHtml("<font color = #c3c3c3>Search by name</font>"));
        // The SearchView's inner text field has no app id, so it is looked up by its platform
        // resource name to make the typed text gray.
        TextView searchText = (TextView) searchView.findViewById
                (searchView.getContext().getResources().getIdentifier
                        ("android:id/search_src_text", null, null));
        searchText.setTextColor(Color.GRAY);
        ((SearchView) findViewById(R.id.fragment_leave_searchview)).
                setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Returning false leaves submit handling to the SearchView, since filtering
                    // already happens as the text changes.
                    @Override public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override public boolean onQueryTextChange(String newText) {
                        // Rebuilds the shown list from the full list, keeping leads whose name
                        // contains the query, ignoring case. Example: with leads Ravi and Arvind,
                        // typing RV keeps only Arvind, because arvind contains rv and ravi does
                        // not. An empty query matches every name and restores the full list.
                        LeadsDataModelsForRecycleview.clear();
                        for (int i = 0; i < LeadsDataModelsGlobel.size(); i++) {
                            if (LeadsDataModelsGlobel.get(i).getLeadName()
                                    .toLowerCase().contains(newText.toLowerCase())) {
                                LeadsDataModelsForRecycleview.add(LeadsDataModelsGlobel.get(i));
                            }
                        }
                        // Before the first download the adapter may not exist yet, so it is
                        // created and attached instead of notified.
                        if (LeadsAdapter != null) {
                            LeadsAdapter.notifyDataSetChanged();
                        }else {
                            setTheAdapter();
                        }
                        return false;
                    }
                });
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity layout is inflated into the content_support container that SupportActivity
        // provides, so super.onCreate must run before this lookup.
        RelativeLayout contentRelativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leads , contentRelativeLayout);
        getSupportActionBar().setTitle("Leads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        /** searchView display */
        findViewById(R.id.fragment_leave_searchview).setVisibility(View.VISIBLE);

        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id))
                .setOnRefreshListener(this);

        /** on add leave floating button click */
        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton))
                .setOnClickListener(this);

        // The presenter must exist before onResume, which calls it without a null check.
        LeadsPresentor = new JaldiLeadsPresentorImp(this);

        setTheSearchView();
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again whenever the user comes
        // back, for example from AddLeadsAct or UpdateLead.
        LeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(this,this,findViewById(R.id.leads_act_top_view));
    }

    @Override public void onStop() {
        super.onStop();
        if (LeadsPresentor != null) {
            LeadsPresentor.OnStopMvp();
        }
        dismissProgressDialog();
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.fragment_leave_add_leave_floatbutton) {
            startActivity(new Intent(LeadsAct.this , AddLeadsAct.class));
        }
    }

    /**
     * The swipe spinner is cleared at once instead of after the response. The fetch itself is the
     * same one onResume makes.
     */
    @Override public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id))
                .setRefreshing(false);
        LeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(this,this,findViewById(R.id.leads_act_top_view));
    }

    @Override
    public void showProgressDialog() {
        // Nothing is shown unless CommonFunc.isActivityPresent accepts this activity. The dialog
        // is built only once, the user cannot cancel it, and its window is transparent behind the
        // loading layout.
        if (CommonFunc.isActivityPresent(this)) {
            if (dialogProgress == null) {
                dialogProgress = new Dialog(LeadsAct.this);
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
        if (CommonFunc.isActivityPresent(this)) {
            if (dialogProgress != null) {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                dialogProgress = null;
            }
        }
    }

    @Override
    public void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> list) {
        if (CommonFunc.isActivityPresent(this)) {

            System.out.println("vvvvvvvvvvvvvv----afterJaldiLeadsDownloadSuccess----------------"
                    + new Gson().toJson(list));

            // Both lists are refilled with the whole result. Every lead is therefore shown, even
            // if the search field still holds text, until the query next changes.
            LeadsDataModelsForRecycleview.clear();
            LeadsDataModelsGlobel.clear();

            LeadsDataModelsForRecycleview.addAll(list);
            LeadsDataModelsGlobel.addAll(list);

            // Hides the failure text that an earlier failed download may have shown.
            findViewById(R.id.fragment_leave_alert_textview_id)
                    .setVisibility(View.GONE);
            setTheAdapter();
        }
    }

    @Override
    public void afterJaldiLeadsDownloadFail(String message, String title, boolean showDialog) {
        if (CommonFunc.isActivityPresent(this)) {

            // On failure both lists are emptied, so no rows are shown and a later search finds
            // nothing. The message goes into the alert text, where String.valueOf turns a null
            // message into the word null.
            LeadsDataModelsForRecycleview.clear();
            LeadsDataModelsGlobel.clear();

            findViewById(R.id.fragment_leave_alert_textview_id)
                    .setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id))
                    .setText(String.valueOf(message));
            setTheAdapter();
        }
    }


    /**
     * Reads LeadsDataModelsForRecycleview directly, so the activity only has to call
     * notifyDataSetChanged after changing that list.
     */
    class JaldiLeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return LeadsDataModelsForRecycleview.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            JaldiLeadsHolder jaldiLeadsHolder = (JaldiLeadsHolder) holder;
            // Reads the holder's current adapter position rather than the position argument.
            final JaldiLeadsDataModel leadsDataModel = LeadsDataModelsForRecycleview
                    .get(jaldiLeadsHolder.getAdapterPosition());
            // Concatenating with an empty string turns null fields into the text null and other
            // values into their string form.
            jaldiLeadsHolder.textViewName.setText(""+leadsDataModel.getLeadName());
            jaldiLeadsHolder.textViewMobile.setText(""+leadsDataModel.getLeadMobile());
            jaldiLeadsHolder.textViewAddresss.setText(""+leadsDataModel.getAddress());

            jaldiLeadsHolder.textViewAddOn.setText(""+leadsDataModel.getAddedOn());
            jaldiLeadsHolder.textViewGeneratedBy.setText(""+leadsDataModel.getAddedBy());
            jaldiLeadsHolder.textViewStatus.setText(""+leadsDataModel.getStatus());

            /** update button click */
            jaldiLeadsHolder.appCompatButtonUpdate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // A Closed status only shows an alert. Any other status opens UpdateLead, with
                    // the lead id under the key LeadID and the lead's name in the intent action.
                    if (leadsDataModel.getStatus().equals("Closed")) {
                        CommonFunc.commonDialog(LeadsAct.this , getString(R.string.alert) , "This lead is already closed" , false , LeadsAct.this , findViewById(R.id.leads_act_top_view));
                    }else {
                        Intent updateLead = new Intent(LeadsAct.this, UpdateLead.class);
                        updateLead.setAction(leadsDataModel.getLeadName() + "'s Update lead");
                        updateLead.putExtra("LeadID", leadsDataModel.getLeadID());
                        startActivity(updateLead);
                    }
                }
            });

            /** view lead history button click */
            jaldiLeadsHolder.appCompatButtonViewHistory
                    .setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent leadHistory = new Intent(LeadsAct.this, ViewLeadHistory.class);
                    leadHistory.setAction(leadsDataModel.getLeadName() + "'s Lead history");
                    // The id goes under the key leadId, spelled differently from the LeadID key
                    // used for updates.
                    leadHistory.putExtra("leadId",leadsDataModel.getLeadID());
                    startActivity(leadHistory);
                }
            });
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so the RecyclerView adds the row itself while the
            // layout params still come from the parent.
            View viewTemp = LayoutInflater.from(LeadsAct.this)
                    .inflate(R.layout.jaldi_leads_row , parent , false);
            return new JaldiLeadsHolder(viewTemp);
        }

        /**
         * Looks up each row's views once, when the row is created, so binding only sets text and
         * listeners.
         */
        class JaldiLeadsHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView
                    textViewName = null,
                    textViewMobile = null,
                    textViewAddresss = null,
                    textViewAddOn = null,
                    textViewGeneratedBy = null,
                    textViewStatus = null;

            private AppCompatButton
                    appCompatButtonUpdate = null,
                    appCompatButtonViewHistory = null;

            public JaldiLeadsHolder(View itemView) {
                super(itemView);
                textViewName = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_name_id);
                textViewMobile = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_mobile_id);
                textViewAddresss = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_address_id);
                textViewAddOn = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_added_on_id);
                textViewGeneratedBy = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_generated_by_id);
                textViewStatus = (AppCompatTextView) itemView.findViewById(R.id.jaldi_leads_row_status_id);
                appCompatButtonUpdate = (AppCompatButton) itemView
                        .findViewById(R.id.jaldi_leads_row_update_button_id);
                appCompatButtonViewHistory = (AppCompatButton) itemView
                        .findViewById(R.id.jaldi_leads_row_history_button_id);

            }
        }
    }
}
