/*
 * Shows clients from the local offline database in a searchable list and returns the one picked to
 * the calling activity as a result. onResume starts a background load from the database, and
 * onQueryTextChange narrows the full list into the list the adapter reads. A tap on a client whose
 * latitude and longitude both differ from "0.0" ends the activity with that client. An untagged
 * client first goes through a place picker: the picked point is posted to the server, the client
 * list changes are fetched and written into the database in the background, and only then is the
 * tagged client returned. A swipe refresh runs the same sync with no client, so it ends by
 * reloading the list instead.
 */
package com.jalrera.essaeservice.activitysforresults;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.CustomerModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own swipe-refresh and search listener; the toolbar, the content_support container
 * and the base layout come from SupportActivity.
 */
public class ClientNameActForRes extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener,SearchView.OnQueryTextListener {

    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private SearchView searchView = null;
    /**
     * Kept in fields so onStop can cancel both pending requests.
     */
    private Call<CommRespModel> CallToTagTheUser = null;
    private Call<CustomerModel> customerDataModelCallToUpdate = null;
    private AddNewDataToDatabase addNewDataToDatabaseAsyncTask = null;
    /**
     * Server changes handed to AddNewDataToDatabase; cleared and refilled on the main thread just
     * before each new task starts, then read by that task's background work.
     */
    private ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask ;
    /**
     * Created lazily by showProgressDialog and set back to null on each dismissal, so the next
     * show builds a new dialog.
     */
    private Dialog dialogProgress = null;

    /**
     * Filtered list the adapter reads; rebuilt from customerDataModelsGlobel on each search change
     * and replaced wholesale after a database load.
     */
    private ArrayList<CustomerDataModel> customerDataModelsInAdapter = new ArrayList<>();
    /**
     * Full client list from the last successful database load; the search filter always starts
     * from it.
     */
    private ArrayList<CustomerDataModel> customerDataModelsGlobel = new ArrayList<>();
    private CustomerAdapter customerAdapter = null;
    /**
     * Client whose row opened the place picker, held until onActivityResult tags it.
     */
    private CustomerDataModel tempCustomerDataModelForTag = null;

    /**
     * The SearchView's inner text field, used to recolour the text and to prefill the search.
     */
    private TextView textViewForSearch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();

        // The screen's layout is inflated into the base activity's content container rather than
        // set with setContentView.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater.from(this).inflate(R.layout.activity_business_add_products, relativeLayout);
        getSupportActionBar().setTitle("Select client name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back button, so the activity closes without
        // setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Fills textViewForSearch, which AttachTheClientToView later writes into, so this must run
        // before the first load.
        settingTheSearchView();
        SwipeRefreshLayout swipeRefreshLayout =  findViewById(R.id.activity_business_add_products_swip_refresh_id);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Must exist before onResume, which starts the database load right after onCreate.
        offlineDatabase = new OfflineDatabase(this);
    }
    //calling the aysnctask so that we can attach the client list to view in the background.
    private void getTheCustomerListFromTheDatabase() {
        // An AsyncTask instance can be executed only once, so each call cancels a pending or
        // running load, and both branches end by executing a fresh instance.
        if(attachTheClientToView !=null){
            if (attachTheClientToView.getStatus() == AsyncTask.Status.PENDING || attachTheClientToView.getStatus() == AsyncTask.Status.RUNNING){
                attachTheClientToView.cancel(true);
                attachTheClientToView = null;
            }
            attachTheClientToView = new AttachTheClientToView();
        }else{
            attachTheClientToView =new AttachTheClientToView();
        }
        attachTheClientToView.execute();
    }
    /**
     * Fetches the server's client changes, stamped with the current time, the user id and the
     * subscription id. A non-empty list is copied into the shared list and written to the database
     * by AddNewDataToDatabase, which also closes the progress dialog. A null argument makes that
     * task reload the list; a client makes it return that client. Any other outcome closes the
     * dialog and shows an error: code 129 for an HTTP failure, the server's message when success
     * is not "1", 130 for missing data and 131 for an empty list.
     */
    private void getTheUpdatedList(final CustomerDataModel customerDataModel) {
        showProgressDialog();
        customerDataModelCallToUpdate = ApiUtils.getAPIService("https://api.example/service/api/user/PostUpdatedAddedClientList/").postToGetTheUpdatedList(
                String.valueOf(CommonFunc.getCurrentSystemTimeStamp()),
                PreferenceUtils.getUserIdFromThePreference(this),
                PreferenceUtils.getsubscriptionIdFromThePreference(this)
        );

        customerDataModelCallToUpdate.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess().equals("1")){
                        if(response.body().getData() !=null){
                            if(!response.body().getData().isEmpty()){
                                // The task reads this list off the main thread, so it is filled
                                // before the task is started.
                                customerDataModelsToPassNewelyAddedDataToAsynctask.clear();
                                customerDataModelsToPassNewelyAddedDataToAsynctask.addAll(response.body().getData());

                                // Any earlier sync task that is still pending or running is
                                // cancelled first; every branch then starts a new task with the
                                // same client.
                                if(addNewDataToDatabaseAsyncTask !=null){
                                    if (addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.RUNNING || addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.PENDING){
                                       addNewDataToDatabaseAsyncTask.cancel(true);
                                       addNewDataToDatabaseAsyncTask = null;
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                    }else{
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                    }
                                }else{
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                }

                            }else{
                                dismissProgressDialog();
                                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+ " 131", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                            }
                        }else{
                            dismissProgressDialog();
                            CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+ " 130", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                        }
                    }else{
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), response.body().getErrorMsg(), false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                    }
                }else{
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+ " 129", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                dismissProgressDialog();
                // A call that onStop cancelled is not a network failure.
                if(!call.isCanceled())
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage)+ " 128", true, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
            }
        });
    }
    //code for opening place picker and allow user to select customer's location. And it also change client's latitude and lontitude in database.
    private void openPlacePicker(final int adapterPosition) {
        // Tagging goes on only when this preference check returns true; the check is given the
        // check-in prompt texts. Location permission is then required, and without it a permission
        // dialog opens instead of the picker.
        if(PreferenceUtils.getIsUserCheckedInManually(this, true, this, findViewById(R.id.activity_business_top_view_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))){
            if(PermissionUtils.checkLoactionPermission(this)){
                try{
                    // Saved before the picker opens, because onActivityResult gets only the picked
                    // place and must know which client it belongs to.
                    tempCustomerDataModelForTag = customerDataModelsInAdapter.get(adapterPosition);
                    Intent intent = new Intent(this, PlacePickMap.class);
                    // The picker is given the app's Maps key as an extra.
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                }catch (Exception e){
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Google play service is not available", false, this, findViewById(R.id.activity_business_top_view_id));
                }
            }else{
                PermissionUtils.openPermissionDialog(this, "Please grant location permission");
            }
        }
    }
    /**
     * Ends the activity with RESULT_OK and puts the chosen client under the extra key cust_model
     * for the caller to read.
     */
    private void setTheRes(CustomerDataModel customerDataModel) {
        Intent intent = new Intent();
        intent.putExtra("cust_model", customerDataModel);
        setResult(RESULT_OK, intent);
        finish();
    }
    private OfflineDatabase offlineDatabase = null;
    private void settingTheSearchView() {
        searchView = (SearchView) findViewById(R.id.activity_business_add_products_searchview_id);
        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24 (N); older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by client name" + "</font>", Html.FROM_HTML_MODE_LEGACY));
        }else{
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by client name" + "</font>"));
        }

        // The SearchView's inner text field has no public accessor, so it is looked up inside the
        // SearchView by the framework resource name search_src_text.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = (TextView) searchView.findViewById(id);
        textViewForSearch.setTextColor(Color.BLACK);
        searchView.setOnQueryTextListener(this);
    }
    /**
     * Posts the picked address and coordinates for the client id; the service method takes
     * longitude before latitude. On a success value of 1 the local model is updated and the client
     * list sync runs; otherwise the server's message or error code 115 is shown. The progress
     * dialog is closed on every response, and the sync shows it again.
     */
    private  void tagTheClient(final String address, final String latitude, final String longitude, final CustomerDataModel custumerModelLocal){
        showProgressDialog();
        CallToTagTheUser = ApiUtils.getAPIService("https://api.example/service/api/user/PostTagClient/").postToTagTheClient(address, longitude, latitude, String.valueOf(custumerModelLocal.getCustomerID()));
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                if(response.isSuccessful()){
                    if(response.body().getSuccess() == 1){
                        // The same object is later returned by setTheRes, so the caller gets the
                        // new coordinates as soon as the sync finishes.
                        custumerModelLocal.setLatitude(latitude);
                        custumerModelLocal.setLongitude(longitude);
                        custumerModelLocal.setLocation(address);
                        //sync the updated client list, then return the tagged client.
                        getTheUpdatedList(custumerModelLocal);
                    }else{
                        CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.alert), response.body().getMsg(), false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                    }
                }else{
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+ " 115", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                // A call that onStop cancelled is not a network failure.
                if(!call.isCanceled())
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage)+ " 114", true, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Missing coordinates default to 0, which String.valueOf turns into "0.0", the
                // value that rows treat as untagged; for example, 12.9716 becomes "12.9716".
                double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE",0);
                double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE",0);
                // String.valueOf turns a missing address into the text "null" rather than a null
                // reference.
                String selectedLocationAddress = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                tagTheClient(selectedLocationAddress,String.valueOf(latitude), String.valueOf(longitude), tempCustomerDataModelForTag);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(ClientNameActForRes.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onRefresh() {
        SwipeRefreshLayout swipeRefreshLayout =  findViewById(R.id.activity_business_add_products_swip_refresh_id);
        // The swipe spinner is stopped at once; the progress dialog shows progress during the
        // sync.
        swipeRefreshLayout.setRefreshing(false);
        // With no client, the sync ends by reloading the list from the database instead of
        // returning a result.
        getTheUpdatedList(null);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, since filtering already happens on each text change.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on the client name over the full list; for example,
        // "ram" keeps "Ramesh" and "Sriram" but not "Ravi". An empty query keeps every client.
        customerDataModelsInAdapter.clear();
        for(int i=0;i<customerDataModelsGlobel.size();i++){
            if(customerDataModelsGlobel.get(i).getCustomerName().toLowerCase().contains(newText.toLowerCase())){
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
            }
        }

        // Creates and attaches the adapter only if no load has done so yet; returning false leaves
        // the SearchView's default handling in place.
        if(customerAdapter !=null){
            customerAdapter.notifyDataSetChanged();
        }else{
            customerAdapter = new CustomerAdapter();
            RecyclerView recyclerView = findViewById(R.id.activity_business_add_products_recycleview_id);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(customerAdapter);
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the screen comes to the foreground, including when
        // the place picker closes.
        getTheCustomerListFromTheDatabase();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancelled calls reach onFailure, which closes the dialog but skips the no-internet
        // alert.
        if (CallToTagTheUser !=null){
            CallToTagTheUser.cancel();
        }
        if(customerDataModelCallToUpdate !=null){
            customerDataModelCallToUpdate.cancel();
        }
        dismissProgressDialog();
    }
    /**
     * Shows a non-cancelable loading dialog on a transparent background. It is built only when
     * none exists and shown only if hidden, so repeated calls do not stack dialogs.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }
    public void dismissProgressDialog(){
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();

            // Cleared so showProgressDialog builds a new dialog next time.
            dialogProgress = null;
        }
    }
    //CUSTOMER ADAPTER IMPLEMENTATION



    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The adapter reads customerDataModelsInAdapter on each call, so it follows the lists
         * swapped in by AttachTheClientToView; each row shows the client name and a tag button.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ClientNameActForRes.this).inflate(R.layout.selection_row, parent, false);
            return new SelectionHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
            // Both coordinates must differ from the string "0.0" for the row to count as tagged;
            // for example, latitude "12.9" with longitude "0.0" still shows "Tag".
            if(!customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0")){
                ((SelectionHolder) viewHolder).appCompatTextViewTag.setText("Re-tag");
            }else{
                ((SelectionHolder) viewHolder).appCompatTextViewTag.setText("Tag");
            }
            ((SelectionHolder) viewHolder).linearLayoutCompatTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the row's current place in the
                    // filtered list is used even if the list changed after binding.
                    openPlacePicker(viewHolder.getAdapterPosition());
                }
            });
            ((SelectionHolder) viewHolder).textView.setText(""+ customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName());
            ((SelectionHolder) viewHolder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tagged client is returned at once; an untagged one gets a dialog whose Tag
                    // button opens the same place picker as the row's tag button.
                    if(!customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") && !customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0")){
                        setTheRes(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()));
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(ClientNameActForRes.this);
                        builder.setTitle("Alert!!");
                                builder.setMessage(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName()+ "'s location is not tagged. Please tag to continue.");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "Tag",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        openPlacePicker(viewHolder.getAdapterPosition());
                                    }
                                });
                        builder.setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // Counts the filtered list, not the full one.
            return customerDataModelsInAdapter.size();
        }

        /**
         * Holds the name text, the tag button container and its label from selection_row.
         */
        class SelectionHolder extends RecyclerView.ViewHolder{
            private AppCompatTextView textView  = null;
            private AppCompatTextView appCompatTextViewTag  = null;
            private LinearLayoutCompat linearLayoutCompatTag = null;
            public SelectionHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.selection_row_textview_id);
                linearLayoutCompatTag = itemView.findViewById(R.id.selection_row_tag_loc_button);
                appCompatTextViewTag = itemView.findViewById(R.id.selection_row_tag_textview);
            }
        }
    }


    /**
     * Applies server changes to the local database off the main thread. NewClient entries are
     * inserted unless their id is already stored; UpdatedClient entries are deleted when status is
     * "0" and otherwise get new location fields; other flags are skipped. The single argument is
     * passed through unchanged.
     */
    class AddNewDataToDatabase extends AsyncTask<CustomerDataModel, Object, CustomerDataModel> {

        @Override
        protected CustomerDataModel doInBackground(CustomerDataModel... customerModels) {

            for(int i=0; i< customerDataModelsToPassNewelyAddedDataToAsynctask.size(); i++){
                if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("NewClient")){
                    if(!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID())){
                        offlineDatabase.addClientToDatabase(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }else if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("UpdatedClient")){
                    if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getStatus().equals("0")){
                        offlineDatabase.deleteSingleClient(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID());
                    }else{
                        offlineDatabase.updateClientsLatLngAndLoc(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }
            }

            // execute with a null of type CustomerDataModel still builds a one-element array, so
            // this returns null for a refresh.
            return customerModels[0];
        }

        @Override
        protected void onPostExecute(CustomerDataModel cm) {
            super.onPostExecute(cm);
            dismissProgressDialog();
            // A client means the sync followed tagging, so that client is returned; null means a
            // refresh, so the list is reloaded with the new database content.
            if(cm !=null){
                setTheRes(cm);
            }else{
                getTheCustomerListFromTheDatabase();
            }
        }
    }
    /**
     * Current database loader, replaced on each load by getTheCustomerListFromTheDatabase.
     */
    private AttachTheClientToView attachTheClientToView = null;
    /**
     * Loads clients from the local database into fresh lists, then makes them the screen's lists
     * and attaches a new adapter on the main thread.
     */
    class  AttachTheClientToView extends AsyncTask<Object, Object, Boolean> {
        // Filled off the main thread, so the lists the shown adapter reads never change there.
        private ArrayList<CustomerDataModel> clientsLoaded = new ArrayList<>(), clientsLoadedInAdapter = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Object... objects) {
            // A null or empty result returns false and leaves the screen's current lists as they
            // were.
            ArrayList<CustomerDataModel> clients  = offlineDatabase.getClientsFromDB();
            if(clients==null){
                return false;
            }
            if(clients.isEmpty()){
                return false;
            }
            clientsLoaded.addAll(clients);
            // There are two separate lists, the full one and the adapter's one, so filtering the
            // adapter's list never changes the full list.
            clientsLoadedInAdapter.addAll(clientsLoaded);

            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            super.onPostExecute(isLoaded);

            dismissProgressDialog();
            // The swap happens here on the main thread, so the adapter never reads a list while it
            // is being filled.
            if(isLoaded){
                customerDataModelsGlobel = clientsLoaded;
                customerDataModelsInAdapter = clientsLoadedInAdapter;
            }
            RecyclerView recyclerView = findViewById(R.id.activity_business_add_products_recycleview_id);
            recyclerView.setLayoutManager(new LinearLayoutManager(ClientNameActForRes.this, RecyclerView.VERTICAL, false));
            // A new adapter is attached even when nothing loaded, over whatever lists the screen
            // already had.
            customerAdapter = new CustomerAdapter();
            recyclerView.setAdapter(customerAdapter);
            // The reloaded list keeps the search that the search box still shows.
            onQueryTextChange(searchView.getQuery().toString());

            // A non-empty clientName extra is written into the search field; the SearchView
            // reports that as a query change, so the list opens filtered by that name.
            if(getIntent().getStringExtra("clientName") !=null){
                if(!getIntent().getStringExtra("clientName").isEmpty()){
                    textViewForSearch.setText(getIntent().getStringExtra("clientName"));
                }
            }
        }
    }
}
