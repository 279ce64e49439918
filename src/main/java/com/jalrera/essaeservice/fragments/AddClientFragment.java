/*
 * Adds a client placed at the device's current fix, sharing one location path with the subclass's
 * other job. openAddClientDialog checks the input and stores it in newClient, and getCurrentLoc
 * then checks permission, network and the location services. The settings check either goes
 * straight to getTheLocation or shows the system dialog, whose answer comes back through
 * onGpsStatusChange. The location callback stops updates at the first fix and routes it by
 * requestCodeOfFix: the add-client code posts the client through the presenter, and any other code
 * goes to onFix.
 */
package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectVisitView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

/**
 * A tab that adds a new client at the current fix: the direct visit and business tabs. A job that
 * needs a fix checks the location settings, whose dialog answers through NavigationActivity with
 * the job's request code, and takes the first fix.
 */
abstract class AddClientFragment extends Fragment implements DirectVisitView {

    /**
     * The view inside viewFragment that every dialog of this tab is anchored to.
     */
    private final int scrollViewId;
    /**
     * Marks the add-client job in requestCodeOfFix; any other code belongs to the subclass's job.
     */
    private final int addClientRequestCode;
    // The first of the tab's two GPS error codes.
    private final int errorCode;

    /**
     * scrollView reads this, so it must be set before any job starts.
     */
    View viewFragment = null;
    /**
     * Built with this fragment as its view, so the presenter can report back through the
     * DirectVisitView methods below.
     */
    DirectVisitPresentor directVisitPresentor = new DirectVisitPresentorImp(this);
    private Dialog dialogProgress = null;
    // Name, phone, address and contact person of the client being added.
    private String[] newClient = null;
    // The settings request code of the job the next fix is for.
    private int requestCodeOfFix = 0;
    /**
     * Set by the settings check so the fix uses the same request that was checked.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * The first fix is taken and the updates stopped.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Updates are removed first so each job takes exactly one fix.
            stopLocationUpdates();
            Location location = locationResult.getLastLocation();
            // Fixes for any other job go to onFix. That path does not dismiss the progress dialog
            // here.
            if (requestCodeOfFix != addClientRequestCode) {
                onFix(location);
                return;
            }
            // Only after the fix exists is the client sent, with the fix's latitude and longitude
            // as text.
            dismissProgressDialog();
            directVisitPresentor.reqToAddTheNewClientToServer(newClient[0], newClient[1], newClient[2], "1",
                    PreferenceUtils.getUserIdFromThePreference(getActivity()), newClient[3],
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                    getActivity(), (AppCompatActivity) getActivity(), scrollView());
        }
    };

    /**
     * The subclass passes its scroll view id, its add-client request code and its first error
     * code.
     */
    AddClientFragment(int scrollViewId, int addClientRequestCode, int errorCode) {
        this.scrollViewId = scrollViewId;
        this.addClientRequestCode = addClientRequestCode;
        this.errorCode = errorCode;
    }

    /**
     * The fix of the tab's other job.
     */
    void onFix(Location location) {
    }

    /**
     * Fails if called before viewFragment is set.
     */
    View scrollView() {
        return viewFragment.findViewById(scrollViewId);
    }

    /**
     * Stopping updates keeps the callback from firing while the tab is stopped, and the progress
     * dialog is removed with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        dismissProgressDialog();
    }

    /**
     * Name, mobile and address are needed; the client is placed at the current fix.
     */
    void openAddClientDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.add_client_dialog, null);
        // The Save listener is null at build time and set in onShow. That replaces the default
        // handler, which would close the dialog even when the check fails.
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
                        // Contact person is optional, while an empty name, mobile or address keeps
                        // the dialog open.
                        if (client[0].isEmpty() || client[1].isEmpty() || client[2].isEmpty()) {
                            Toast.makeText(getActivity(), "Please enter the client's name, mobile no and address", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        alertDialog.dismiss();
                        // Stored before the fix is requested, because the location callback reads
                        // it to post the client.
                        newClient = client;
                        getCurrentLoc(addClientRequestCode);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Checks run in the order permission, network, location services; any failure stops here
     * before the progress dialog appears.
     */
    void getCurrentLoc(int requestCode) {
        if (!PermissionUtils.checkLoactionPermission(getActivity())) {
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        } else if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), scrollView())
                && CommonFunc.isGooglePlayServicesAvailable(getActivity())) {
            showProgressDialog();
            checkForLocationSettings(requestCode);
        }
    }

    /**
     * When the settings need changing the system dialog is shown with the job's request code.
     */
    private void checkForLocationSettings(final int requestCode) {
        // A fresh request is stored on each check and reused by getTheLocation.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings do not meet the request.
                    task.getResult(ApiException.class);
                    getTheLocation(requestCode);
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ((ResolvableApiException) exception).startResolutionForResult(getActivity(), requestCode);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " " + errorCode, false, (AppCompatActivity) getActivity(), scrollView());
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // errorCode marks a resolution that could not start; errorCode + 1
                            // marks settings that cannot be changed.
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " " + (errorCode + 1), false, (AppCompatActivity) getActivity(), scrollView());
                            break;
                    }
                }
            }
        });
    }

    /**
     * The answer of the location settings dialog, handed on by NavigationActivity.
     */
    void onGpsStatusChange(int resultCode, int requestCode) {
        // The progress dialog was dismissed before the settings dialog, so it is shown again
        // before fetching.
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            getTheLocation(requestCode);
        } else {
            dismissProgressDialog();
            Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
        }
    }

    private void getTheLocation(int requestCode) {
        // Set before the request so the callback knows which job the fix belongs to.
        requestCodeOfFix = requestCode;
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // A null request, when no settings check has run on this instance, is replaced by a
            // default one.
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
        // With no activity, for example when detached, no dialog is built.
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
            // Nulled so the next show builds a new dialog tied to the current activity.
            dialogProgress = null;
        }
    }

    /**
     * The interactor has stored the new client, tagged at the fix, so it can be picked at once.
     */
    @Override
    public void afterAddingNewClientSuccess(String clientId) {
        // The confirmation names the client from newClient, which holds the input of the last
        // Save.
        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), newClient[0] + " added to your clients", false, (AppCompatActivity) getActivity(), scrollView());
    }

    @Override
    public void afterAddingNewClientFail(String message, String title, boolean isLogoutNeeded) {
        // Shows the title and message the presenter supplies, with its isLogoutNeeded flag passed
        // on.
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), scrollView());
    }
}
