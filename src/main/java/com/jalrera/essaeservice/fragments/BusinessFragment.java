package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activitysforresults.BusinessAddProducts;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.activitysforresults.PurposeAddActForRes;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectVisitView;
import com.jalrera.essaeservice.services.apipostservices.BUsinessSaveService;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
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
public class BusinessFragment extends Fragment implements View.OnClickListener, DirectVisitView {

    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;
    private int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 6;
    private int REQ_CODE_TO_GET_THE_PRODUCT_DATA = 7;

    private View viewFragment = null;
    private DirectVisitPresentor directVisitPresentor = null;
    private Dialog dialogProgress = null;

    private CustomerDataModel customerDataModel = null;
    private PurposeList purposeList = null;
    private String productId = null;
    private String qty = null;
    // Name, phone, address and contact person of the client being added.
    private String[] newClient = null;

    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            stopLocationUpdates();
            dismissProgressDialog();
            Location location = locationResult.getLastLocation();
            directVisitPresentor.reqToAddTheNewClientToServer(newClient[0], newClient[1], newClient[2], "1",
                    PreferenceUtils.getUserIdFromThePreference(getActivity()), newClient[3],
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                    getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
        }
    };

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
                boolean isCollection = checkedId == R.id.fragment_business_collection_radio_id;
                viewFragment.findViewById(R.id.fragment_business_product_id).setVisibility(isCollection ? View.GONE : View.VISIBLE);
                viewFragment.findViewById(R.id.fragment_business_mop_id).setVisibility(isCollection ? View.VISIBLE : View.GONE);
            }
        });
        directVisitPresentor = new DirectVisitPresentorImp(this);
        return viewFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        dismissProgressDialog();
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
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            customerDataModel = data.getParcelableExtra("cust_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_client_id)).setText(customerDataModel.getCustomerName());
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            purposeList = data.getParcelableExtra("purs_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_purpose_id)).setText(purposeList.getPurpose());
        } else if (requestCode == REQ_CODE_TO_GET_THE_PRODUCT_DATA) {
            productId = data.getStringExtra("PRODUCT_ID");
            qty = data.getStringExtra("QTY");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_product_id)).setText(data.getStringExtra("PRODUCT_NAME") + " x " + qty);
            // PRICE is the total of the quantity
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_amount_id)).setText(data.getStringExtra("PRICE"));
        }
    }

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
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), getString(R.string.app_name) + " " + getString(R.string.time_zone_alert), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
            jsonObject.put("ClientID", String.valueOf(customerDataModel.getCustomerID()));
            jsonObject.put("Purpose", purposeList.getPurpose());
            if (isCollection) {
                jsonObject.put("MOP", mop);
            } else {
                jsonObject.put("ProductID", productId);
                jsonObject.put("Qty", qty);
            }
            jsonObject.put("Amount", amount);
            jsonObject.put("Remarks", ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_remarks_id)).getText().toString());
            jsonObject.put("Attachment", "");
            jsonObject.put("OnDate", CommonFunc.getTodayDate());
            jsonObject.put("OnTime", new SimpleDateFormat("h:mma", Locale.US).format(new Date()).toUpperCase());
            new OfflineDatabase(getActivity()).addBusinessToDatabase(new DirectVisitModel(jsonObject.toString(), false, String.valueOf(CommonFunc.getCurrentSystemTimeStamp())));
            getActivity().startService(new Intent(getActivity(), BUsinessSaveService.class));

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
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Saved", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
        }
    }

    /**
     * Name, mobile and address are needed; the client is placed at the current fix.
     */
    private void openAddClientDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.add_client_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Add new client").setView(dialogView)
                .setPositiveButton("Save", null).setNegativeButton("Cancel", null).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] client = new String[]{
                                ((AppCompatEditText) dialogView.findViewById(R.id.add_client_dialog_name_id)).getText().toString().trim(),
                                ((AppCompatEditText) dialogView.findViewById(R.id.add_client_dialog_mobile_id)).getText().toString().trim(),
                                ((AppCompatEditText) dialogView.findViewById(R.id.add_client_dialog_address_id)).getText().toString().trim(),
                                ((AppCompatEditText) dialogView.findViewById(R.id.add_client_dialog_contact_person_id)).getText().toString().trim()};
                        if (client[0].isEmpty() || client[1].isEmpty() || client[2].isEmpty()) {
                            Toast.makeText(getActivity(), "Please enter the client's name, mobile no and address", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        alertDialog.dismiss();
                        newClient = client;
                        if (!PermissionUtils.checkLoactionPermission(getActivity())) {
                            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
                        } else if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id))
                                && CommonFunc.isGooglePlayServicesAvailable(getActivity())) {
                            showProgressDialog();
                            checkForLocationSettings();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                    getTheLocation();
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ((ResolvableApiException) exception).startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 166", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 167", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
                            break;
                    }
                }
            }
        });
    }

    /**
     * NavigationActivity hands on the answer of the location settings dialog.
     */
    public void OnGpsStatusChangeForBusiness(int resultCode, int requestCode) {
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            getTheLocation();
        } else {
            dismissProgressDialog();
            Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
        }
    }

    private void getTheLocation() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            mFusedLocationClient.requestLocationUpdates(locationRequest == null ? new LocationRequest() : locationRequest, locationCallback, null);
        } catch (SecurityException e) {
            dismissProgressDialog();
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        }
    }

    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() != null) {
            if (dialogProgress == null) {
                dialogProgress = new Dialog(getActivity());
                dialogProgress.setCancelable(false);
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);
            }
            if (!dialogProgress.isShowing()) {
                dialogProgress.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    /**
     * The interactor has stored the new client, tagged at the fix, so it can be picked at once.
     */
    @Override
    public void afterAddingNewClientSuccess(String clientId) {
        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), newClient[0] + " added to your clients", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
    }

    @Override
    public void afterAddingNewClientFail(String message, String title, boolean isLogoutNeeded) {
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_scrollview_id));
    }

    @Override
    public void afterDirectVisitSaveSuccess(String message) {

    }

    @Override
    public void afterDirectVisitSaveFail(String message, String title, boolean isLogoutNeeded) {

    }
}
