package com.jalrera.essaeservice.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.model.StatusDataModel;
import com.jalrera.essaeservice.mvp.presentor.AddLeadsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.essaeservice.mvp.views.AddLeadsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering a new lead: name, mobile number, a place picked on a map and one or more
 * products. The presenter does the network work and reports back through the AddLeadsView
 * callbacks.
 */
public class AddLeadsAct extends SupportActivity implements View.OnClickListener, AddLeadsView {


    private Dialog dialogProgress = null;
    private ArrayList<StatusDataModel> statusDataModelsGlobel = new ArrayList<>();
    /**
     * Products stay here between dialogs. The selected flag lives on each model object, so
     * reopening the products dialog shows the earlier ticks.
     */
    private ArrayList<ProductsDataModel> productsDataModelsGlobel = new ArrayList<>();


    private AddLeadsPresentor addLeadsPresentor = null;
    /**
     * JSON array text built when the products dialog is confirmed, e.g.
     * [{"ProductCode":"P1"},{"ProductCode":"P2"}]. It is an empty string when nothing is selected.
     */
    private String tempSelectedProductId = "";

    /*intent request code*/
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /*latitude and longitude*/
    private String lat = "0.0", lng = "0.0";

    /**
     * Only inflates the form and wires listeners here. The product list is requested in onResume,
     * so it also reloads on every return to the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_add_imt_leads, content);
        getSupportActionBar().setTitle("Add lead");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addLeadsPresentor = new AddLeadsPresentorImp(this);
        findViewById(R.id.add_leads_leads_select_products).setOnClickListener(this);
        findViewById(R.id.add_leads_submit_button).setOnClickListener(this);
        findViewById(R.id.add_leads_lead_address).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.add_leads_lead_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the field error as soon as the user edits, so a message from validate()
                // does not stay on screen.
                if (((TextInputLayout) findViewById(R.id.add_leads_lead_name_input_id)).isErrorEnabled()) {
                    ((TextInputLayout) findViewById(R.id.add_leads_lead_name_input_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ((AppCompatEditText) findViewById(R.id.add_leads_lead_mobile_no)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same as the name field: editing clears the mobile number error.
                if (((TextInputLayout) findViewById(R.id.add_leads_lead_mobile_no_input_id)).isErrorEnabled()) {
                    ((TextInputLayout) findViewById(R.id.add_leads_lead_mobile_no_input_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        // Replaces the list rather than appending to it. onResume requests products again on every
        // resume, so appending would duplicate rows. The new models keep the ticks of the old ones,
        // which the products field and tempSelectedProductId show.
        for (ProductsDataModel product : productsDataModels) {
            for (ProductsDataModel shown : productsDataModelsGlobel) {
                if (shown.isProductsSelected() && shown.getProductID().equals(product.getProductID())) {
                    product.setProductsSelected(true);
                }
            }
        }
        productsDataModelsGlobel.clear();
        productsDataModelsGlobel.addAll(productsDataModels);
    }

    @Override
    public void afterProductsModelDownlodeFail(String failReason, String failDatailsTitle, boolean isFromServer) {
        CommonFunc.commonDialog(AddLeadsAct.this, failDatailsTitle, failReason, isFromServer, this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void afterLeadAddsuccess(String successReason) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Toast.makeText(AddLeadsAct.this, String.valueOf(successReason), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void afterLeadAddFail(String failReason, String failDatailsTitle, boolean isFromServer) {
        CommonFunc.commonDialog(AddLeadsAct.this, failDatailsTitle, failReason, isFromServer, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void afterUpdateLeadSuccess(String successReason) {

    }

    @Override
    public void afterUpdateLeadFail(String failReason, String failDatailsTitle, boolean isFromServer) {

    }


    @Override
    public void showProgressDialog() {
        // The dialog is built lazily and reused while the reference is held. dismissProgressDialog
        // drops the reference, so the next show builds a fresh one.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(AddLeadsAct.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        // Overlapping requests may call this more than once; this check keeps the dialog from
        // being shown twice.
        if (!(dialogProgress.isShowing())) {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Cleared even when the dialog was not showing, so a later show always starts from a
            // new dialog.
            dialogProgress = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_leads_leads_select_products:
                // The chooser needs the downloaded list. An empty list means the download has not
                // returned or has failed.
                if (!(productsDataModelsGlobel.isEmpty())) {
                    ShowProductsDialog();
                } else {
                    CommonFunc.commonDialog(AddLeadsAct.this, getString(R.string.alert), "Products not loaded please refresh the screen", false, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
                }
                break;
            case R.id.add_leads_lead_address:
                try {
                    Intent intent = new Intent(AddLeadsAct.this, PlacePickMap.class);
                    //set google maps api key
                    intent.putExtra("GOOGLE_MAPS_KEY", "YOUR_GOOGLE_MAPS_API_KEY");
                    // The picked place comes back in onActivityResult under
                    // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(AddLeadsAct.this, getString(R.string.alert), "Google play service is not available", false, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
                }
                break;
            case R.id.add_leads_submit_button:
                //check for manual check in
                if (PreferenceUtils.getIsUserCheckedInManually(AddLeadsAct.this, true, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    /*check for previous day not checked out*/
                    if (!PreferenceUtils.isCheckInDataMatchTodayDate(AddLeadsAct.this, null, true, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                        // Submission stops here when the user has not checked in, or when the
                        // stored check-in is not from today. Each helper is given the message and
                        // button text for its own prompt.
                        return;
                    }

                    if (validate()) {
                        // lat and lng stay "0.0" until the picker returns a place. validate()
                        // checks only the address text, not these values.
                        LatLng ll = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                        // tempSelectedProductId is the JSON array text built in the products
                        // dialog.
                        addLeadsPresentor.reqToAddLeadsToTheServer(AddLeadsAct.this, "1", ((AppCompatEditText) findViewById(R.id.add_leads_lead_name)).getText().toString(),
                                ((AppCompatEditText) findViewById(R.id.add_leads_lead_mobile_no)).getText().toString(),
                                ((AppCompatEditText) findViewById(R.id.add_leads_lead_address)).getText().toString(), ll, null, tempSelectedProductId, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
                    }
                }
                break;
        }
    }

    @Override
    public void afterStatusModelDownloadFail(String failReason, String failDatailsTitle, boolean isFromServer) {
        CommonFunc.commonDialog(AddLeadsAct.this, failDatailsTitle, failReason, isFromServer, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels) {
        statusDataModelsGlobel.clear();
        statusDataModelsGlobel.addAll(statusDataModels);
        //make string array
        String[] choseItems = new String[statusDataModels.size()];
        for (int i = 0; i < choseItems.length; i++) {
            choseItems[i] = statusDataModels.get(i).getStatus();
        }
        // The products download is chained after the statuses arrive.
        addLeadsPresentor.reqODownloadBusinessProductsFromServer(AddLeadsAct.this, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    /**
     * Checks fields in screen order and reports only the first failure, putting the error and
     * focus on that field. The mobile number needs at least 5 characters, and no format is
     * checked. Text of spaces only passes, since isEmpty does not trim.
     */
    private boolean validate() {
        int editTextId = 0;
        String errorMsg = "";
        TextInputLayout textInputLayout = null;
        if (((AppCompatEditText) findViewById(R.id.add_leads_lead_name)).getText().toString().isEmpty()) {
            editTextId = R.id.add_leads_lead_name;
            errorMsg = "Please enter lead name";
            textInputLayout = (TextInputLayout) findViewById(R.id.add_leads_lead_name_input_id);
        } else if (((AppCompatEditText) findViewById(R.id.add_leads_lead_mobile_no)).getText().toString().isEmpty()) {
            editTextId = R.id.add_leads_lead_mobile_no;
            errorMsg = "Please enter mobile no";
            textInputLayout = (TextInputLayout) findViewById(R.id.add_leads_lead_mobile_no_input_id);
        } else if (((AppCompatEditText) findViewById(R.id.add_leads_lead_mobile_no)).getText().toString().length() < 5) {
            editTextId = R.id.add_leads_lead_mobile_no;
            errorMsg = "Please enter valid mobile no";
            textInputLayout = (TextInputLayout) findViewById(R.id.add_leads_lead_mobile_no_input_id);
        } else if (((AppCompatEditText) findViewById(R.id.add_leads_lead_address)).getText().toString().isEmpty()) {
            editTextId = R.id.add_leads_lead_address;
            errorMsg = "Please enter address";
            textInputLayout = (TextInputLayout) findViewById(R.id.add_leads_lead_address_input_id);
        } else if (((AppCompatEditText) findViewById(R.id.add_leads_leads_select_products)).getText().toString().isEmpty()) {
            editTextId = R.id.add_leads_leads_select_products;
            errorMsg = "Please select products";
            textInputLayout = (TextInputLayout) findViewById(R.id.add_leads_leads_select_products_input_id);
        } else {
            return true;
        }
        // Never null here, because every failing branch above sets it.
        textInputLayout.setError(errorMsg);
        ((AppCompatEditText) findViewById(editTextId)).requestFocus();
        return false;


    }


    /**
     * Tapping a row writes the selection straight to the model. Closing by back or outside touch
     * keeps those toggles, but the products field and tempSelectedProductId change only when the
     * button is pressed.
     */
    private void ShowProductsDialog() {
        final Dialog dialog = new Dialog(AddLeadsAct.this, R.style.comm_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.products_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.products_dialog_buttton_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from scratch on each confirm, so products that were unticked drop out.
                tempSelectedProductId = "";
                JSONArray jsonArray = new JSONArray();
                String selectedProductNames = "";
                boolean isFirst = true;
                for (int i = 0; i < productsDataModelsGlobel.size(); i++) {
                    if (productsDataModelsGlobel.get(i).isProductsSelected()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ProductCode", productsDataModelsGlobel.get(i).getProductID());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Names are joined in list order with ", ", e.g. "A, B, C".
                        if (isFirst) {
                            selectedProductNames = productsDataModelsGlobel.get(i).getProductName();
                            isFirst = false;
                        } else {
                            selectedProductNames = selectedProductNames + ", " +
                                    productsDataModelsGlobel.get(i).getProductName();
                        }
                    }
                }
                // No selection gives "", matching the empty products text that validate() rejects.
                tempSelectedProductId = jsonArray.length() > 0 ? jsonArray.toString() : "";
                ((AppCompatEditText) findViewById(R.id.add_leads_leads_select_products)).setText(selectedProductNames);
                ((TextInputLayout) findViewById(R.id.add_leads_leads_select_products_input_id)).setErrorEnabled(false);
                dialog.dismiss();
            }
        });
        ((AppCompatTextView) dialog.findViewById(R.id.products_dialog_textview_id)).setText("Select products");
        ((RecyclerView) dialog.findViewById(R.id.products_dialog_recycleview_id)).setLayoutManager(new LinearLayoutManager(AddLeadsAct.this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) dialog.findViewById(R.id.products_dialog_recycleview_id)).setAdapter(new ProductsAdapter());
        dialog.show();
    }

    /**
     * Reads productsDataModelsGlobel directly, so rows always reflect the live selection flags.
     */
    class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            return productsDataModelsGlobel.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(AddLeadsAct.this).inflate(R.layout.products_dialod_row, parent, false);
            return new ProductsHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final ProductsHolder productsHolde = (ProductsHolder) holder;
            productsHolde.appCompatCheckBox.setText("" + productsDataModelsGlobel.get(holder.getAdapterPosition()).getProductName());

            // Set on every bind because holders are recycled, and a reused row must show its own
            // product's flag.
            productsHolde.appCompatCheckBox.setChecked(productsDataModelsGlobel.get(holder.getAdapterPosition()).isProductsSelected() ? true : false);
            productsHolde.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than bind time, so the toggle hits
                    // the product the row shows now.
                    boolean isSelected = productsDataModelsGlobel.get(holder.getAdapterPosition()).isProductsSelected() ? true : false;
                    isSelected = !isSelected;
                    productsDataModelsGlobel.get(holder.getAdapterPosition()).setProductsSelected(isSelected);
                    productsHolde.appCompatCheckBox.setChecked(isSelected);
                }
            });


        }

        class ProductsHolder extends RecyclerView.ViewHolder {
            private AppCompatCheckBox appCompatCheckBox = null;
            private CardView cardView = null;

            public ProductsHolder(View itemView) {
                super(itemView);
                appCompatCheckBox = itemView.findViewById(R.id.products_dialog_row_check_box_id);
                cardView = itemView.findViewById(R.id.products_dialog_row_cardview_id);
            }
        }
    }

    /*intent result calls*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the place picker result is handled here.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A missing extra falls back to 0.0.
                double latitude = intent.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double longitude = intent.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                // A missing address becomes the text "null".
                String address = String.valueOf(intent.getStringExtra("PLACE_PICKER_ADDRESS"));

                ((AppCompatEditText) findViewById(R.id.add_leads_lead_address)).setText(address);
                // Kept as strings and parsed back with Double.valueOf on submit.
                lat = String.valueOf(latitude);
                lng = String.valueOf(longitude);
                ((TextInputLayout) findViewById(R.id.add_leads_lead_address_input_id)).setErrorEnabled(false);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(AddLeadsAct.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addLeadsPresentor.reqODownloadBusinessProductsFromServer(AddLeadsAct.this, AddLeadsAct.this, findViewById(R.id.add_leads_lead_name_scroolview_id));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops presenter work once the screen is hidden. onResume starts the download again.
        if (addLeadsPresentor != null) {
            addLeadsPresentor.reqTOStopMvp();
        }
    }

    /**
     * Fills the given field as dd/MM/year. For example, day 5 with month index 2 gives "05/03/"
     * followed by the year.
     */
    private void myDatePicker(final int editTextId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date d = new Date();
        sdf.format(d);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(AddLeadsAct.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String appendDay = String.valueOf(day);
                // DatePicker months start at 0, hence the +1.
                String appendMonth = String.valueOf(month + 1);
                appendDay = day < 10 ? "0" + String.valueOf(day) : appendDay;
                appendMonth = (month + 1) < 10 ? "0" + String.valueOf(month + 1) : appendMonth;
                ((AppCompatEditText) findViewById(editTextId)).setText(appendDay + "/" + appendMonth + "/" + year);
                ((AppCompatEditText) findViewById(editTextId)).clearFocus();
            }
        }, year, month, day);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
        // Days before the current time cannot be picked. This is applied after the dialog is
        // shown.
        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
    }
}
