/*
 * Records a visit to an existing client as a trip that starts at the last submitted address and
 * ends at a fresh location fix. Saving runs as a chain: the save button checks the client, mode of
 * travel, remarks and check-in state, then asks the base class for a fix; onFix stores the
 * coordinates and starts a reverse geocoding request; its onPostExecute sets the end address and
 * calls saveDirectVisit, which builds the JSON and hands it to directVisitPresentor.
 * afterDirectVisitSaveSuccess makes this fix the new last submitted address and clears the form.
 * Mode of travel choices come from MeetingDetailsPresentorImp through afterMOTlistDownlodeSuccess.
 */
package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.LastSubmitedModel;
import com.jalrera.essaeservice.model.ModeOfTravelDataModel;
import com.jalrera.essaeservice.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.essaeservice.mvp.views.MeetingDetailsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The direct visit tab: a visit to a client picked from the client list, queued like My Visit
 * (from the last submitted address to the current fix, with the client's own place), and a new
 * client added at the current fix. The location settings' answer comes back through
 * OnGpsStatusChangeForDirectVisit.
 */
public class DirectvisitMvp extends AddClientFragment implements View.OnClickListener, MeetingDetailsView {

    /**
     * The client list is the only result activity here; mode of travel is chosen in a dialog
     * instead.
     */
    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;

    /**
     * Created in onCreateView, so the mode of travel button works only once the view exists.
     */
    private MeetingDetailsPresentor meetingDetailsPresentor = null;

    /**
     * Both picks must be set before saving; they are cleared only after a successful save, so a
     * failed save keeps them for a retry.
     */
    private CustomerDataModel customerDataModel = null;
    private ModeOfTravelDataModel modeOfTravelDataModel = null;

    /**
     * Position and address of the latest fix, kept as the strings they are sent as; "0.0" and "NA"
     * remain until a fix and a geocode succeed.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    private String latestAddress = "NA";
    /**
     * Updated on each fix only on API 18 and later; below that it stays false.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Kept so onStop can cancel a lookup that is still running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    public DirectvisitMvp() {
        super(R.id.fragment_direct_visit_scrollview_id, ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT, 164);
    }

    /**
     * The visit's fix; its address ends the visit.
     */
    @Override
    void onFix(Location location) {
        // E.g. a fix at 12.9716, 77.5946 is stored as "12.9716" and "77.5946", and both are pasted
        // into the latlng parameter as they are.
        lat = String.valueOf(location.getLatitude());
        lng = String.valueOf(location.getLongitude());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMockLocEnabled = location.isFromMockProvider();
        }
        // A new task is made for each fix, since an AsyncTask runs only once; the field then
        // refers to the newest one.
        asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
        // Reverse geocoding through the Google Geocoding API, with the key read from a string
        // resource.
        asyncTaskToGetTheAddress.execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&key=" + getString(R.string.google_maps_key));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_direct_visit, container, false);
        viewFragment.findViewById(R.id.fragment_direct_visit_client_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_mode_of_travel_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_save_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_visit_add_client_button_id).setOnClickListener(this);
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        return viewFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // With cancel(true) onPostExecute does not run, so a lookup finishing after the tab has
        // stopped saves no visit.
        if (asyncTaskToGetTheAddress != null && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskToGetTheAddress.cancel(true);
        }
    }

    /**
     * NavigationActivity hands on the answer of the location settings dialog.
     */
    public void OnGpsStatusChangeForDirectVisit(int resultCode, int requestCode) {
        onGpsStatusChange(resultCode, requestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_direct_visit_client_id:
                startActivityForResult(new Intent(getActivity(), ClientNameActForRes.class), REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.fragment_direct_visit_mode_of_travel_id:
                meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(), scrollView());
                break;
            case R.id.fragment_direct_visit_save_button_id:
                // Checked in order, first failure only; the remark must be non-empty but is not
                // trimmed, so spaces alone pass.
                if (customerDataModel == null) {
                    Toast.makeText(getActivity(), "Please select client", Toast.LENGTH_SHORT).show();
                } else if (modeOfTravelDataModel == null) {
                    Toast.makeText(getActivity(), "Please select mode of travel", Toast.LENGTH_SHORT).show();
                } else if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter the remark", Toast.LENGTH_SHORT).show();
                } else if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), scrollView(), getString(R.string.please_check_in), getString(R.string.checkin_button_name))
                        && PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), scrollView(), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    // Reached only when both check-in checks pass; && skips
                    // isCheckInDataMatchTodayDate when the first returns false. The fix requested
                    // here arrives later in onFix.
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
        // All three conditions must hold; a cancelled client picker leaves the earlier pick in
        // place.
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA && resultCode == Activity.RESULT_OK && data != null) {
            customerDataModel = data.getParcelableExtra("cust_model");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_client_id)).setText(customerDataModel.getCustomerName());
        }
    }

    /**
     * The address of the fix ends the visit; without one the visit is not saved.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs the HTTP request off the main thread and hands its raw text to onPostExecute.
            return CommonFunc.makeserverConnectionComm(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Only the first result's formatted address is used. A missing "results" key or an
                // empty array throws, as does any JSONException or NullPointerException out of
                // saveDirectVisit; each lands in the catch, shows the same location alert and
                // saves nothing.
                JSONArray jsonArray = new JSONObject(s).getJSONArray("results");
                // latestAddress changes only here, so after a failed lookup it still holds the
                // previous address or "NA".
                latestAddress = jsonArray.getJSONObject(0).getString("formatted_address");
                saveDirectVisit();
            } catch (JSONException | NullPointerException e) {
                dismissProgressDialog();
                CommonFunc.commonDialog(getActivity(), "Alert!", "Unable to detect your location", false, (AppCompatActivity) getActivity(), scrollView());
            }
        }
    }

    /**
     * The keys of My Visit, with the visited client in place of "My Visit".
     */
    private void saveDirectVisit() throws JSONException {
        // Closed first, so the progress dialog does not stay up on the missing check-in return
        // below.
        dismissProgressDialog();
        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(getActivity());
        // With no last submitted address the visit has no start point, so it is refused.
        if (lastSubmitedModel == null) {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please check-in and continue", false, (AppCompatActivity) getActivity(), scrollView());
            return;
        }
        // Start fields (Location, Latitude, Longitude) come from the last submitted address and
        // end fields from this fix: check in at A, then visit at B, and A is sent as Location, B
        // as EndLocation.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
        jsonObject.put("Status", "Completed");
        jsonObject.put("Attachment", "");
        jsonObject.put("FullName", customerDataModel.getCustomerName());
        jsonObject.put("Phone", customerDataModel.getMobile());
        jsonObject.put("Remarks", ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).getText().toString());
        // The mock flag and client id go as strings.
        jsonObject.put("IsMockLocEnabled", String.valueOf(isMockLocEnabled));
        jsonObject.put("ClientID", String.valueOf(customerDataModel.getCustomerID()));
        jsonObject.put("ModeOfTravel", modeOfTravelDataModel.getModeOfTravel());
        // The client's stored position and place are sent alongside, separate from where the user
        // stood for the fix.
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
        // Posting is left to directVisitPresentor from the base class; the form is cleared only in
        // afterDirectVisitSaveSuccess.
        directVisitPresentor.reqToSaveDirectVisit(jsonObject.toString(), getActivity(), (AppCompatActivity) getActivity(), scrollView());
    }

    @Override
    public void afterMOTlistDownlodeSuccess(final ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        dismissProgressDialog();
        // Names are copied in list order, so the index the dialog returns maps straight back to
        // the same model; an empty list gives a dialog with no items.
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
        // isLogoutNeeded is passed on to the dialog helper unchanged.
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), scrollView());
    }

    /**
     * The visit's fix becomes the last submitted address, so the next visit starts from here.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String message) {
        // The form is cleared and the message shown only when the new address is stored; if
        // addLastSubmitedAddress returns false, nothing visible happens.
        if (PreferenceUtils.addLastSubmitedAddress(lat, lng, latestAddress, getActivity())) {
            customerDataModel = null;
            modeOfTravelDataModel = null;
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_client_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_mode_of_travel_id)).setText("");
            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_visit_remarks_id)).setText("");
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), message, false, (AppCompatActivity) getActivity(), scrollView());
        }
    }

    @Override
    public void afterDirectVisitSaveFail(String message, String title, boolean isLogoutNeeded) {
        // The form is left filled, so the same visit can be saved again.
        CommonFunc.commonDialog(getActivity(), title, message, isLogoutNeeded, (AppCompatActivity) getActivity(), scrollView());
    }
}
