/*
 * Records a business entry for a client, either a sale or order of a product or a payment
 * collection, and queues it locally instead of posting it from here. The user picks a client, a
 * purpose and, for sales, a product through three result activities; onActivityResult keeps each
 * pick in a field and shows its name. saveBusiness checks those picks and the typed mode of
 * payment and amount, builds one JSON record, stores it in the offline database, starts
 * BUsinessSaveService and then clears the picks. The add-client dialog and the location settings
 * answer are handled by AddClientFragment through openAddClientDialog and onGpsStatusChange.
 */
package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activitysforresults.BusinessAddProducts;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.activitysforresults.PurposeAddActForRes;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.services.apipostservices.BUsinessSaveService;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business tab: sales and orders of a product, or a collection, for a client, queued in the
 * business table and posted by BUsinessSaveService with the fields of postSalesAndOrdersToTheServer
 * or postCollectionToServer. A new client is added at the current fix; the answer of the location
 * settings dialog comes back through OnGpsStatusChangeForBusiness.
 */
public class BusinessFragment extends AddClientFragment implements View.OnClickListener {

    /**
     * Distinct request codes let onActivityResult tell which picker returned; a result is matched
     * to its field only by this number.
     */
    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;
    private int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 6;
    private int REQ_CODE_TO_GET_THE_PRODUCT_DATA = 7;

    /**
     * Picks from the result activities, each null until its picker returns RESULT_OK; saveBusiness
     * refuses to save while a required one is null and resets them all after a save.
     */
    private CustomerDataModel customerDataModel = null;
    private PurposeList purposeList = null;
    private String productId = null;
    private String qty = null;

    public BusinessFragment() {
        // Passes AddClientFragment this layout's scroll view id and the request code for the
        // location settings dialog raised while adding a new client.
        super(R.id.fragment_business_scrollview_id, ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT, 166);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_business, container, false);
        viewFragment.findViewById(R.id.fragment_business_client_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_purpose_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_product_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_save_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_business_add_client_button_id).setOnClickListener(this);
        // Sales and orders name a product; a collection names the mode of payment.
        ((RadioGroup) viewFragment.findViewById(R.id.fragment_business_type_radiogroup_id)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id, including none at all, is treated as sales and orders.
                boolean isCollection = checkedId == R.id.fragment_business_collection_radio_id;
                viewFragment.findViewById(R.id.fragment_business_product_id).setVisibility(isCollection ? View.GONE : View.VISIBLE);
                viewFragment.findViewById(R.id.fragment_business_mop_id).setVisibility(isCollection ? View.VISIBLE : View.GONE);
            }
        });
        return viewFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_business_client_id:
                startActivityForResult(new Intent(getActivity(), ClientNameActForRes.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.fragment_business_purpose_id:
                startActivityForResult(new Intent(getActivity(), PurposeAddActForRes.class), REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;
            case R.id.fragment_business_product_id:
                startActivityForResult(new Intent(getActivity(), BusinessAddProducts.class), REQ_CODE_TO_GET_THE_PRODUCT_DATA);
                break;
            case R.id.fragment_business_save_button_id:
                // A JSONException while building the record is only printed, so the entry is not
                // stored, the form stays as it was and the user sees no message.
                try {
                    saveBusiness();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fragment_business_add_client_button_id:
                openAddClientDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass gets every result first, cancelled ones included, before the early return
        // below drops anything that is not RESULT_OK with data.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            // A later pick overwrites the earlier one; the text field only displays the choice,
            // while this field holds what gets saved.
            customerDataModel = data.getParcelableExtra("cust_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_client_id)).setText(customerDataModel.getCustomerName());
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            purposeList = data.getParcelableExtra("purs_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_purpose_id)).setText(purposeList.getPurpose());
        } else if (requestCode == REQ_CODE_TO_GET_THE_PRODUCT_DATA) {
            // Product id and quantity are kept as the strings the product picker sent and go into
            // the record unchanged.
            productId = data.getStringExtra("PRODUCT_ID");
            qty = data.getStringExtra("QTY");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_product_id)).setText(data.getStringExtra("PRODUCT_NAME") + " x " + qty);
            // PRICE is the total of the quantity
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_amount_id)).setText(data.getStringExtra("PRICE"));
        }
    }

    /**
     * The checks run in order and only the first failure is reported, as a toast or, for the
     * clock, as a dialog; nothing is stored unless all pass. A collection does not need a product
     * and sales do not need a mode of payment, so a leftover product pick never blocks a
     * collection. Amount is only checked for being empty after trimming, so any text such as "0"
     * passes.
     */
    private void saveBusiness() throws JSONException {
        boolean isCollection = ((RadioGroup) viewFragment.findViewById(R.id.fragment_business_type_radiogroup_id)).getCheckedRadioButtonId() == R.id.fragment_business_collection_radio_id;
        String mop = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mop_id)).getText().toString().trim();
        String amount = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_amount_id)).getText().toString().trim();
        if (customerDataModel == null) {
            Toast.makeText(getActivity(), "Please select client", Toast.LENGTH_SHORT).show();
        } else if (purposeList == null) {
            Toast.makeText(getActivity(), "Please select purpose", Toast.LENGTH_SHORT).show();
        } else if (!isCollection && productId == null) {
            Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
        } else if (isCollection && mop.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter mode of payment", Toast.LENGTH_SHORT).show();
        } else if (amount.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_SHORT).show();
        } else if (!CommonFunc.isAutomaticTimeAndZoneEnabelled(getActivity())) {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), getString(R.string.app_name) + " " + getString(R.string.time_zone_alert), false, (AppCompatActivity) getActivity(), scrollView());
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
            // The client id is sent as a string, not a number.
            jsonObject.put("ClientID", String.valueOf(customerDataModel.getCustomerID()));
            jsonObject.put("Purpose", purposeList.getPurpose());
            // Only the keys of the chosen type are written: a collection carries MOP with no
            // ProductID or Qty, sales and orders the reverse.
            if (isCollection) {
                jsonObject.put("MOP", mop);
            } else {
                jsonObject.put("ProductID", productId);
                jsonObject.put("Qty", qty);
            }
            jsonObject.put("Amount", amount);
            // Remarks are optional and sent untrimmed.
            jsonObject.put("Remarks", ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_remarks_id)).getText().toString());
            jsonObject.put("Attachment", "");
            jsonObject.put("OnDate", CommonFunc.getTodayDate());
            // Twelve-hour time with no leading zero and an upper-cased marker, e.g. 3:07 pm
            // becomes "3:07PM"; Locale.US keeps the AM/PM text in English whatever the device
            // language.
            jsonObject.put("OnTime", new SimpleDateFormat("h:mma", Locale.US).format(new Date()).toUpperCase());
            // The record is written to the local table before the service is started, so it is
            // stored before any posting is attempted; the row holds the JSON text, false and the
            // current timestamp.
            new OfflineDatabase(getActivity()).addBusinessToDatabase(new DirectVisitModel(jsonObject.toString(), false, String.valueOf(CommonFunc.getCurrentSystemTimeStamp())));
            getActivity().startService(new Intent(getActivity(), BUsinessSaveService.class));

            // Clearing the picks forces fresh choices for the next entry; the type radio selection
            // is not reset, so the next entry keeps the same type.
            customerDataModel = null;
            purposeList = null;
            productId = null;
            qty = null;
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_client_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_purpose_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_product_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mop_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_amount_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_remarks_id)).setText("");
            // "Saved" is shown as soon as the record is queued, before any posting by the service
            // has finished.
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Saved", false, (AppCompatActivity) getActivity(), scrollView());
        }
    }

    /**
     * NavigationActivity hands on the answer of the location settings dialog.
     */
    public void OnGpsStatusChangeForBusiness(int resultCode, int requestCode) {
        // Hands both codes straight on to AddClientFragment.
        onGpsStatusChange(resultCode, requestCode);
    }

    /**
     * Both callbacks are overridden with empty bodies, so no save result reaches this tab through
     * them.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String message) {

    }

    @Override
    public void afterDirectVisitSaveFail(String message, String title, boolean isLogoutNeeded) {

    }
}
