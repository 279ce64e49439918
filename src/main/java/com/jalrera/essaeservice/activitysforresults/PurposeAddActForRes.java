package com.jalrera.essaeservice.activitysforresults;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.essaeservice.mvp.views.ClientListDownloadView;

import java.util.ArrayList;

/**
 * Lets the user pick a meeting purpose from the offline database and returns it to the caller
 * under "purs_model". A swipe down downloads the list from the server, stores it, and reloads it
 * from the database.
 */
public class PurposeAddActForRes
        extends SupportActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener,
        ClientListDownloadView {

    /**
     * The search view allows us to enter a given text
     * and search the corresponding purpose to that.
     */
    private SearchView searchView = null;
    /**
     * Text view to show the data to
     * search if present on the search view.
     */
    private TextView textViewForSearch = null;
    /**
     * Tio save the data ot offline db that we
     * have downloaded from the server
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Dialog to show to the user if some action is happening in the background
     * which will take some time.
     */
    private Dialog dialogProgress = null;
    /**
     * Holds the purposes currently shown in the adapter,
     * filtered by the search text.
     */
    private ArrayList<PurposeList> purposeDataModelsInAdapter = new ArrayList<>();
    /**
     * The name should be self explanatory,it holds the data of
     * the orignal type it is easy to build search with it.
     */
    private ArrayList<PurposeList> purposeDataModelsGlobel = new ArrayList<>();
    /**
     * The adapter of the recycleview that shows list of the purpose.
     */
    private PurposeAdapter purposeAdapter = null;
    /**
     * Presentor to download the list of the purpose from the server.
     */
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    /**
     * Refrence to the async task that does the work of taking the
     * purpose from the database and show it to the user on the
     * recycle view.
     */
    private AttachThePurposeToView attachThePurposeToView = null;

    /**
     * Loads the purposes from the offline database on a background task. An AsyncTask instance can
     * only be executed once, so each call needs a new one.
     */
    private void getThePurposeListFromTheDatabase() {

        //-> Now we will attach the data from the data base to the new adapter.
        if (attachThePurposeToView != null) {

            if (attachThePurposeToView.getStatus() == AsyncTask.Status.PENDING
                    || attachThePurposeToView.getStatus() == AsyncTask.Status.RUNNING) {
                // A pending or running load is cancelled first so only the newest task fills the
                // lists. A cancelled task skips onPostExecute, so its progress dialog stays up
                // until the new task's onPostExecute dismisses it.
                attachThePurposeToView.cancel(true);
                attachThePurposeToView = null;
            }
            attachThePurposeToView = new AttachThePurposeToView();
        } else {
            attachThePurposeToView = new AttachThePurposeToView();
        }
        attachThePurposeToView.execute();
    }

    /**
     * Setting the data and retuning the data to the caller.
     */
    private void setTheRes(PurposeList purpose) {
        //-> Building the result
        Intent intent = new Intent();
        // The caller reads the chosen PurposeList back from this extra.
        intent.putExtra("purs_model", purpose);
        //-> sending data to the activity
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Adding the listner to the search view
     * bar and setting the hint to "Search by purpose name"
     */
    private void settingTheSearchView() {
        //-> Getting the refrence to the search view
        searchView = (SearchView) findViewById(R.id.activity_business_add_products_searchview_id);
        //-> Setting the text in the search view. Autocalculation the version so
        //-> that we can build the html.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by purpose name" + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by purpose name" + "</font>"));
        }
        //---- Getting the search text view to set its text color to black.
        int searchTextId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = (TextView) searchView.findViewById(searchTextId);
        textViewForSearch.setTextColor(Color.BLACK);
        //<-
        //-> Setting the on query text change listner.
        searchView.setOnQueryTextListener(this);

    }

    /**
     * This screen only asks the presenter for the purpose list, so the client list and client
     * count callbacks do nothing.
     */
    @Override
    public void afterClientListDownloadFail(String title, String message, boolean isCall) {
    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> arrayList) {
    }

    @Override
    public void afterGettingClientCountFail(String title, String message, boolean isCall) {

    }

    @Override
    public void afterGettingClientCountSuccess(int count) {

    }

    /**
     * Dismissing the downlinging dialog.
     */
    public void dismissProgressDialog() {
        //-> If the progress dialog is currently open then we will close it
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a fresh dialog.
            dialogProgress = null;
        }
    }

    @Override
    public void downloadMeetingPurposeListFailed(String title, String message, boolean isCallFromRefreshButton) {
        //-> dismissing the progress dialog.
        dismissProgressDialog();
        //-> Making the test view visible to the user so that they know thatsome work needs
        //-> to be done.
        ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.VISIBLE);
        //-> Setting the text.
        ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setText(title);
    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> result) {
        //-> Now we will savet he details to the data base
        //-> First we will check  if the entry is already present then we will override the
        //-> the new details to the table or else we create the new record.
        for (PurposeList purposeList : result) {

            // Entries are matched by purpose ID, so a repeated refresh updates existing rows
            // instead of adding duplicates.
            if (offlineDatabase.isPurposeAlreadyPresent(purposeList.getPurposeID())) {
                offlineDatabase.updatePurposeDetails(purposeList);
            } else {
                offlineDatabase.addPurposeToDatabase(purposeList);
            }
        }
        //-> Now we will attach these new details to adapter.
        getThePurposeListFromTheDatabase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //-> Setting the content to this layout
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        // This screen reuses the products layout, so all view IDs below carry the products names.
        getLayoutInflater().inflate(R.layout.activity_business_add_products, relativeLayout);
        getSupportActionBar().setTitle("Select purpose name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //-> Setting up the serach view
        settingTheSearchView();
        //-> Setting the refresh listner
        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id)).setOnRefreshListener(this);
        //-> Creating the instance of the offlinedatabase.
        offlineDatabase = new OfflineDatabase(this);
        //-> initializing the presetor.
        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //-> Updationg the purpose list so that the user can select the the purpose for which
        //-> they want to proceed with the order.
        purposeDataModelsInAdapter.clear();
        for (int i = 0; i < purposeDataModelsGlobel.size(); i++) {
            // This is a case-insensitive substring match. An empty query matches every purpose and
            // restores the full list.
            if (purposeDataModelsGlobel.get(i).getPurpose().toLowerCase().contains(newText.toLowerCase())) {
                purposeDataModelsInAdapter.add(purposeDataModelsGlobel.get(i));
            }
        }
        // The adapter reads purposeDataModelsInAdapter directly, so a notify is enough once it
        // exists. Searching before the first load has finished creates it here instead.
        if (purposeAdapter != null) {
            purposeAdapter.notifyDataSetChanged();
        } else {
            purposeAdapter = new PurposeAdapter();
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(purposeAdapter);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onRefresh() {
        //-> Stopping the refresh layout.
        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id)).setRefreshing(false);
        //-> Now we will ask the server to download the purpose list for these client.
        //-> Showing the progress dialog to the user about the work being done.
        showProgressDialog();
        //-> Now we will ask the presentor to do this work for us.
        clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //-> Now we will attach the data from the data base to the new adapter.
        getThePurposeListFromTheDatabase();
    }

    @Override
    public void onStop() {
        super.onStop();
        //-> dismissing the progress dialog.
        dismissProgressDialog();
    }

    /**
     * Show the progress dialog if not already showing.
     */
    public void showProgressDialog() {
        //-> If the dialog is not present then we will create one.
        if (dialogProgress == null) {
            //-> Creatting an instance of teh dialog box to show the user.
            dialogProgress = new Dialog(this);
            //-> The progress dialog cannot be cancelled.
            dialogProgress.setCancelable(false);
            //-> Making the dialog background transprent.
            dialogProgress.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            //-> Settting the custom view to the dialog.
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        //-> show the dialog only if it is not currenty being shown.
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }


    /**
     * Async task that does the work of taking the
     * purpose from the database and show it to the user on the
     * recycle view.
     */
    class AttachThePurposeToView extends AsyncTask {

        /**
         * Filled off the main thread and made the screen's lists in onPostExecute, so the lists the
         * shown adapter reads never change off the main thread.
         */
        private ArrayList<PurposeList> purposesLoaded = new ArrayList<>(), purposesLoadedInAdapter = new ArrayList<>();

        /**
         * Getting the data from the database.
         *
         * @return true if purposes were found and loaded into the lists.
         */
        private Boolean loadPurposeFromDatabase() {
            //-> Getting the purpose from the db
            ArrayList<PurposeList> purposeList = offlineDatabase.getPurposeFromDB();
            if (purposeList != null) {
                if (!purposeList.isEmpty()) {
                    purposeDataModelsGlobel.clear();
                    purposeDataModelsInAdapter.clear();
                    purposeDataModelsGlobel.addAll(purposeList);
                    purposeDataModelsInAdapter.addAll(purposeDataModelsGlobel);
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            } else {
                return Boolean.FALSE;
            }
        }

        /**
         * Showing the loaded purposes or the hint to refresh.
         */
        private void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            //-> Dismissing the progress dialog after the work
            dismissProgressDialog();
            if (result) {
                //-> dismissing the message for the user
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.GONE);
                //-> Setting up the adapter
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(PurposeAddActForRes.this, LinearLayoutManager.VERTICAL, false));
                purposeAdapter = new PurposeAdapter();
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(purposeAdapter);

            } else {
                //-> Making the text view visible to give the user some indication about whats happening.
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.VISIBLE);
                //-> Updatng the message
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setText("Swipe down to refresh data");
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog shown here is dismissed in onPostExecute. showProgressDialog does nothing
            // if a dialog is already showing, so overlapping loads share one.
            super.onPreExecute();
            //-> Asking the user to wait.
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            //-> Getting the purpose from the db
            ArrayList<PurposeList> purposeList = offlineDatabase.getPurposeFromDB();
            if (purposeList != null) {
                if (!purposeList.isEmpty()) {
                    // Both lists are replaced only when the database returns a non-empty list. A
                    // null or empty result leaves the previous lists as they were and reports
                    // FALSE.
                    purposesLoaded.addAll(purposeList);
                    purposesLoadedInAdapter.addAll(purposesLoaded);
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            } else {
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            //-> Dismissing the progress dialog after the work
            dismissProgressDialog();
            // A fresh adapter is set on every successful load. FALSE keeps whatever was shown
            // before and adds the hint to swipe down.
            if ((Boolean) o) {
                purposeDataModelsGlobel = purposesLoaded;
                purposeDataModelsInAdapter = purposesLoadedInAdapter;
                //-> dismissing the message for the user
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.GONE);
                //-> Setting up the adapter
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(PurposeAddActForRes.this, LinearLayoutManager.VERTICAL, false));
                purposeAdapter = new PurposeAdapter();
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(purposeAdapter);
                //-> The reloaded list keeps the search that the search box still shows.
                onQueryTextChange(searchView.getQuery().toString());

            } else {
                //-> Making the text view visible to give the user some indication about whats happening.
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setVisibility(View.VISIBLE);
                //-> Updatng the message
                ((AppCompatTextView) findViewById(R.id.activity_business_add_products_no_dta_found_text_id)).setText("Swipe down to refresh data");
            }
        }
    }


    /**
     * The adapter shows the purpose names to the user, we will ask the
     * user select one and we will return the same to
     * the calling activity so that funthr processing can be
     * done.
     *
     */
    public class PurposeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //-> Getting the layout
            View view = LayoutInflater.from(PurposeAddActForRes.this)
                    .inflate(R.layout.purpose_selection_row, parent, false);
            return new SelectionHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            //-> Getting the reference to the actual holder
            final SelectionHolder selectionHolder = (SelectionHolder) holder;
            //-> Setting the data
            selectionHolder.textView.setText("" + purposeDataModelsInAdapter.get(holder.getAdapterPosition()).getPurpose());
            //-> Setting the onlick listner for the text
            selectionHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so the purpose returned is the one in the
                    // tapped row of the current filtered list.
                    setTheRes(purposeDataModelsInAdapter.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return purposeDataModelsInAdapter.size();
        }

        class SelectionHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textView = null;

            public SelectionHolder(View itemView) {
                super(itemView);
                textView = (AppCompatTextView) itemView.findViewById(R.id.purpose_selection_row_textview_id);
            }
        }
    }

}
