package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.LastSubmitedModel;
import com.jalrera.essaeservice.model.ModeOfTravelDataModel;
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor;
import com.jalrera.essaeservice.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectVisitView;
import com.jalrera.essaeservice.mvp.views.MeetingDetailsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The direct visit tab: a visit to a client picked from the client list, queued like My Visit
 * (from the last submitted address to the current fix, with the client's own place), and a new
 * client added at the current fix. Each needs the location settings; their answer comes back
 * through OnGpsStatusChangeForDirectVisit.
 */
public class DirectvisitMvp extends Fragment implements View.OnClickListener, DirectVisitView, MeetingDetailsView {

    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;

    private View viewFragment = null;
    private DirectVisitPresentor directVisitPresentor = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private Dialog dialogProgress = null;

    private CustomerDataModel customerDataModel = null;
    private ModeOfTravelDataModel modeOfTravelDataModel = null;
    // Name, phone, address and contact person of the client being added.
    private String[] newClient = null;

    // The settings request code of the job the next fix is for.
    private int requestCodeOfFix = 0;
    private String lat = "0.0";
    private String lng = "0.0";
    private String latestAddress = "NA";
    private boolean isMockLocEnabled = false;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * The first fix is taken and the updates stopped.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            stopLocationUpdates();
            Location location = locationResult.getLastLocation();
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isMockLocEnabled = location.isFromMockProvider();
            }
            if (requestCodeOfFix == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
                dismissProgressDialog();
                directVisitPresentor.reqToAddTheNewClientToServer(newClient[0], newClient[1], newClient[2], "1",
                        PreferenceUtils.getUserIdFromThePreference(getActivity()), newClient[3], lat, lng,
                        getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
            } else {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&key=" + getString(R.string.google_maps_key));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_direct_visit, container, false);
        viewFragment.findViewById(R.id.fragment_direct_visit_client_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_mode_of_travel_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_save_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_add_client_button_id).setOnClickListener(this);
        directVisitPresentor = new DirectVisitPresentorImp(this);
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        return viewFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        if (asyncTaskToGetTheAddress != null && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskToGetTheAddress.cancel(true);
        }
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_direct_visit_client_id:
                startActivityForResult(new Intent(getActivity(), ClientNameActForRes.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.fragment_direct_visit_mode_of_travel_id:
                meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
                break;
            case R.id.fragment_direct_visit_save_button_id:
                if (customerDataModel == null) {
                    Toast.makeText(getActivity(), "Please select client", Toast.LENGTH_SHORT).show();
                } else if (modeOfTravelDataModel == null) {
                    Toast.makeText(getActivity(), "Please select mode of travel", Toast.LENGTH_SHORT).show();
                } else if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter the remark", Toast.LENGTH_SHORT).show();
                } else if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))
                        && PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    getCurrentLoc(ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT);
                }
                break;
            case R.id.fragment_direct_visit_add_client_button_id:
                openAddClientDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA && resultCode == Activity.RESULT_OK && data != null) {
            customerDataModel = data.getParcelableExtra("cust_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_client_id)).setText(customerDataModel.getCustomerName());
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
                        getCurrentLoc(ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                    }
                });
            }
        });
        alertDialog.show();
    }

    private void getCurrentLoc(int requestCode) {
        if (!PermissionUtils.checkLoactionPermission(getActivity())) {
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        } else if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id))
                && CommonFunc.isGooglePlayServicesAvailable(getActivity())) {
            showProgressDialog();
            checkForLocationSettings(requestCode);
        }
    }

    /**
     * When the settings need changing the system dialog is shown with the job's request code; its
     * answer comes back through OnGpsStatusChangeForDirectVisit.
     */
    private void checkForLocationSettings(final int requestCode) {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                    getTheLocation(requestCode);
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ((ResolvableApiException) exception).startResolutionForResult(getActivity(), requestCode);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 164", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 165", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
                            break;
                    }
                }
            }
        });
    }

    /**
     * NavigationActivity hands on the answer of the location settings dialog.
     */
    public void OnGpsStatusChangeForDirectVisit(int resultCode, int requestCode) {
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            getTheLocation(requestCode);
        } else {
            dismissProgressDialog();
            Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
        }
    }

    private void getTheLocation(int requestCode) {
        requestCodeOfFix = requestCode;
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

    /**
     * The address of the fix ends the visit; without one the visit is not saved.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            return CommonFunc.makeserverConnectionComm(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONArray jsonArray = new JSONObject(s).getJSONArray("results");
                latestAddress = jsonArray.getJSONObject(0).getString("formatted_address");
                saveDirectVisit();
            } catch (JSONException | NullPointerException e) {
                dismissProgressDialog();
                CommonFunc.commonDialog(getActivity(), "Alert!", "Unable to detect your location", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
            }
        }
    }

    /**
     * The keys of My Visit, with the visited client in place of "My Visit".
     */
    private void saveDirectVisit() throws JSONException {
        dismissProgressDialog();
        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(getActivity());
        if (lastSubmitedModel == null) {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please check-in and continue", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
        jsonObject.put("Status", "Completed");
        jsonObject.put("Attachment", "");
        jsonObject.put("FullName", customerDataModel.getCustomerName());
        jsonObject.put("Phone", customerDataModel.getMobile());
        jsonObject.put("Remarks", ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).getText().toString());
        jsonObject.put("IsMockLocEnabled", String.valueOf(isMockLocEnabled));
        jsonObject.put("ClientID", String.valueOf(customerDataModel.getCustomerID()));
        jsonObject.put("ModeOfTravel", modeOfTravelDataModel.getModeOfTravel());
        jsonObject.put("ClientLat", customerDataModel.getLatitude());
        jsonObject.put("ClientLng", customerDataModel.getLongitude());
        jsonObject.put("Location", lastSubmitedModel.getLastSubmitedAddress());
        jsonObject.put("Latitude", lastSubmitedModel.getLastSubmitedAddressLat());
        jsonObject.put("Longitude", lastSubmitedModel.getLastSubmitedAddressLng());
        jsonObject.put("EndLocation", latestAddress);
        jsonObject.put("EndLatitude", lat);
        jsonObject.put("EndLongitude", lng);
        jsonObject.put("MotID", String.valueOf(modeOfTravelDataModel.getMotId()));
        jsonObject.put("ClientLocation", customerDataModel.getLocation());
        directVisitPresentor.reqToSaveDirectVisit(jsonObject.toString(), getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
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

    @Override
    public void afterMOTlistDownlodeSuccess(final ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        dismissProgressDialog();
        String[] modes = new String[modeOfTravelDataModels.size()];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = modeOfTravelDataModels.get(i).getModeOfTravel();
        }
        new AlertDialog.Builder(getActivity()).setTitle("Select mode of travel").setItems(modes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                modeOfTravelDataModel = modeOfTravelDataModels.get(i);
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_mode_of_travel_id)).setText(modeOfTravelDataModel.getModeOfTravel());
            }
        }).show();
    }

    @Override
    public void afterMOTlistDownlodeFail(String message, String title, boolean isLogoutNeeded) {
        dismissProgressDialog();
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
    }

    /**
     * The visit's fix becomes the last submitted address, so the next visit starts from here.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String message) {
        if (PreferenceUtils.addLastSubmitedAddress(lat, lng, latestAddress, getActivity())) {
            customerDataModel = null;
            modeOfTravelDataModel = null;
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_client_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_mode_of_travel_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).setText("");
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), message, false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
        }
    }

    @Override
    public void afterDirectVisitSaveFail(String message, String title, boolean isLogoutNeeded) {
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
    }

    /**
     * The interactor has stored the new client, tagged at the fix, so it can be picked at once.
     */
    @Override
    public void afterAddingNewClientSuccess(String clientId) {
        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), newClient[0] + " added to your clients", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
    }

    @Override
    public void afterAddingNewClientFail(String message, String title, boolean isLogoutNeeded) {
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_visit_scrollview_id));
    }
}
