/*
 * Shows the meetings for the date in the date field and checks each step before a meeting can be
 * started. onCreateView creates the view, the presenter and the offline database, and all later
 * methods use them. onResume puts today's date in the field and asks the presenter for that day's
 * list. The MeetingView callbacks then fill the RecyclerView, the Home tab's meeting counter and
 * the empty-state view, and show or hide the loading dialog. A tap on a meeting goes through
 * onMeetingListClick, then the asynchronous location-settings check, then openMeetingStatusScreen,
 * which opens the status, directions or details screen. A long press offers cancel or re-schedule
 * through the presenter.
 */
package com.jalrera.essaeservice.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.AddmeetingAct;
import com.jalrera.essaeservice.activities.Directions;
import com.jalrera.essaeservice.activities.MeetingDetails;
import com.jalrera.essaeservice.activities.MeetingStatus;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.adapters.MeetingAdapter;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.presentor.MeetingPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingPresentorImp;
import com.jalrera.essaeservice.mvp.views.MeetingView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The adapter is built with this fragment, so the public onMeetingListClick and onMeetingLongClick
 * methods, which override nothing, can be reached from the list rows.
 */
public class MeetingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,MeetingView{

    /**
     * Root view inflated in onCreateView; every findViewById call below goes through it, so none
     * of those methods may run before onCreateView.
     */
    private View viewFragment=null;
    /**
     * Loading dialog, created lazily by showProgressDialog and set back to null by
     * dismissProgressDialog, so the next show builds a fresh one.
     */
    private Dialog dialog=null;
    private MeetingPresentor meetingPresentor =null;
    /**
     * Backing list given to the adapter; on success its first entry is a null placeholder,
     * followed by the downloaded meetings in order.
     */
    private ArrayList<MeetingModel> meetingModelsTemp =new ArrayList<>();
    private MeetingAdapter meetingAdapter=null;

    /**
     * Request code for the client-tagging screen, checked in onActivityResult.
     */
    private  int REQ_CODE_TO_GET_THE_ClIENT_DATA=5;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * The meeting last tapped while the date field showed today; set in onMeetingListClick and
     * read by openPlacePicker and onActivityResult.
     */
    private MeetingModel meetingModelGlobal=null;

    /**
     * Created in onCreateView; a nonzero getMeetingStatusCount(true) blocks starting any meeting
     * until the data is synced.
     */
    private OfflineDatabase offlineDatabase=null;






    public MeetingsFragment() {
        // Required empty public constructor
    }


    //////////CHECKING WHTHER GPS ON OR NOT/////////
    ///////////////////// IF ON TAKING TO LOCATION DIALOG/////////////
    private void checkGPSisOnAndOpenMeetingDetailsActivity(final MeetingModel meetingModel){

        // Builds a settings request around a default LocationRequest and asks Play services
        // whether the device settings meet it; the answer arrives later in onComplete.
        LocationRequest mLocationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings are not met, which moves
                    // control to the catch block below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // Both location permission and a network connection are needed before the
                    // check-in test can let the status screen open.
                    if (PermissionUtils.checkLoactionPermission(MeetingsFragment.this.getActivity()) && NetworkUtils.isConnected(getActivity())){
                        // The status screen opens only when this returns true; the call is given
                        // the scroll view and the check-in texts.
                        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                            openMeetingStatusScreen(meetingModel);
                        }
                    }else {
                        // Missing permission is reported first; the network dialog appears only
                        // when permission is already granted.
                        if (!PermissionUtils.checkLoactionPermission(MeetingsFragment.this.getActivity())) {
                            PermissionUtils.openPermissionDialog(getActivity(),"Please grant location permission.");
                        }else {
                            NetworkUtils.checkInternetAndOpenDialog(MeetingsFragment.this.getActivity(), (AppCompatActivity) MeetingsFragment.this.getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                        }
                    }

                } catch (ApiException exception) {
                    // Only the two status codes below open the GPS settings; any other code leaves
                    // the tap with no visible result.
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                NetworkUtils.openGpsSettings(getActivity());
                                break;
                            } catch (ClassCastException ex) {
                                // On failure, fall through and try opening the GPS settings again
                            }
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            NetworkUtils.openGpsSettings(getActivity());
                            break;
                    }
                }
            }
        });

    }

    ////////CHECK PENDING SYNC AND STARTED ROUTE/////////
    ///////THEN OPEN THE MATCHING MEETING SCREEN///////////////

    private void  openMeetingStatusScreen(MeetingModel meetingModel){



        // Zero means no finished meeting status is still waiting to be synced; otherwise the user
        // is told to sync and the list is reloaded.
        if (offlineDatabase.getMeetingStatusCount(true) == 0){
            // With a started route recorded, only that meeting may continue. Example: the stored
            // id is "42"; tapping meeting "42" opens MeetingStatus if the route has ended, or
            // Directions if not, while tapping "43" shows the finish-first alert.
            if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(getActivity())) {
                // A recorded route with a null id is handled the same way as no recorded route:
                // the tagged meeting opens MeetingDetails.
                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(getActivity()) != null) {
                    if (PreferenceUtils.getMeetingIdFromStartRoutePreference(getActivity()).equals(meetingModel.getMeetingID())) {
                        // A meeting counts as tagged only when both coordinates are non-empty and
                        // not the exact text "0.0"; the test compares strings, so a value such as
                        // "0" still passes.
                        if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                            if (PreferenceUtils.isStartedRouteEnded(getActivity())) {
                                Intent intent = new Intent(getActivity(), MeetingStatus.class);
                                intent.putExtra("MEETING_MODEL", meetingModel);
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(getActivity(), Directions.class);
                                intent.putExtra("MEETING_MODEL", meetingModel);
                                intent.putExtra("MOT", "NA");
                                startActivity(intent);
                            }
                        } else {
                            opentagDialog(meetingModel);
                        }
                    } else {
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please finish the started meeting first", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                    }
                } else {
                    // The details screen is started from the host activity, with no result
                    // expected back.
                    if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                        Intent intent = new Intent(getActivity(), MeetingDetails.class);
                        intent.putExtra("MEETING_MODEL", meetingModel);
                        getActivity().startActivity(intent);
                    } else {
                        opentagDialog(meetingModel);
                    }
                }
            } else {
                if (!meetingModel.getLongitude().equals("0.0") && !meetingModel.getLongitude().isEmpty() && !meetingModel.getLatitude().equals("0.0") && !meetingModel.getLatitude().isEmpty()) {
                    Intent intent = new Intent(getActivity(), MeetingDetails.class);
                    intent.putExtra("MEETING_MODEL", meetingModel);
                    getActivity().startActivity(intent);
                } else {
                    opentagDialog(meetingModel);
                }
            }
        } else {
            // The list is reloaded for the date in the field, so a sync finished elsewhere is
            // picked up before the next tap.
            CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Please sync the finished meeting to continue... or refresh if already synced",false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(),((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(),(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
        }



    }




    /////////OPENIN PLACEPICKER TO GET THE ClIENT LAT AND LONG////////////

    private void openPlacePicker(){

        // Sends the client's name to the tagging screen; the result arrives in onActivityResult
        // under REQ_CODE_TO_GET_THE_ClIENT_DATA, and meetingModelGlobal must already be set.
        Intent intent=new Intent(getActivity(),ClientNameActForRes.class);
        intent.putExtra("clientName",meetingModelGlobal.getFullName());
        startActivityForResult(intent,REQ_CODE_TO_GET_THE_ClIENT_DATA);
    }

    /////OPENING DATEPICKER TO SELECT THE MEETING DATE/////////
    private void opendatePickerToGetTheMeetingDate(){

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-mm-dd");
        Date currentDate=new Date();
        dateFormatter.format(currentDate);

        // The picker opens on today's year, month and day, taken from a Calendar set to the
        // current time.
        Calendar currentCalendar=Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so one is added, and day and month are padded
                // to two digits. Example: dayOfMonth 5 and month 2 give "05/03/" followed by the
                // year.
                String dayOfMonthString=String.valueOf(dayOfMonth);
                String monthString=String.valueOf(month+1);



                if (dayOfMonth < 10 ){
                    dayOfMonthString = "0"+String.valueOf(dayOfMonth);

                }
                if (month+1 < 10){
                    monthString="0"+String.valueOf(month+1);
                    Log.e("month "," "+String.valueOf(month+1));
                }

                ((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).setText(dayOfMonthString+"/"+monthString+"/"+year);
                // The padded text is written to the field and then read back, so the presenter
                // gets the date in the same dd/MM/yyyy form as shown.
                meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(),((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(),(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));


            }
        },currentYear, currentMonth, currentDay);


        // Cancelling the picker changes neither the field nor the list.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        datePickerDialog.show();
    }

    ///////OPENING SHOWTAGDIALOG//////////

    private void opentagDialog(MeetingModel meetingModel){

        // Only shows the untagged-location alert; no tagging screen is opened from here.
        CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Client location not tagged. Please tag",false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));


    }


    @Override
    public void afterCustomerTagFail(String message, String title, boolean isCancelable) {
        // Shows the failure dialog with exactly the title, message and cancel setting passed in.
        CommonFunc.commonDialog(getActivity(),title,message,isCancelable,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

    }

    @Override
    public void afterCustomerTagSuccess(String message) {

        // After tagging succeeds, the list is reloaded for the current date so the new coordinates
        // are used.
        Toast.makeText(getActivity(), String.valueOf(message),Toast.LENGTH_SHORT).show();
        onRefresh();



    }

    @Override
    public void afterMeetingCancelFail(String message, String title, boolean iscancelable) {
    CommonFunc.commonDialog(getActivity(),title,message,iscancelable,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
    }

    @Override
    public void afterMeetingCancelSuccess(String message,boolean isReschedule,MeetingModel meetingModel) {

        // A plain cancel shows a toast and reloads the list. A re-schedule opens AddmeetingAct
        // with the "Re-schedule meeting" action and the meeting, unlike the "Schedule meeting"
        // action used by the add button.
        if (!isReschedule) {
            Toast.makeText(getActivity(), String.valueOf(message), Toast.LENGTH_SHORT).show();
            onRefresh();
        }else {
            Intent intent=new Intent(getActivity(),AddmeetingAct.class);
            intent.setAction("Re-schedule meeting");
            intent.putExtra("meetingModel",meetingModel);
            startActivity(intent);
        }

    }

    @Override
    public void afterMeetingsListDownlodeFail(String message, String Title, boolean isCancelable) {

        // A throw at any step, such as a failed cast of the host activity, skips the steps after
        // it; the exception is only printed.
        try {

        // The list is emptied before notifying, so the rows from the last date do not stay on
        // screen.
        meetingModelsTemp.clear();
        if (meetingAdapter!=null)
            meetingAdapter.notifyDataSetChanged();
            // The dialog appears only while the meeting tab is selected, so a background load that
            // fails stays silent.
            if (((NavigationActivity)getActivity()).navigation.getSelectedItemId()== R.id.navigation_meeting)
            CommonFunc.commonDialog(getActivity(),Title,message,isCancelable,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

            // Item 0 of the host's pager adapter is taken as the HomeFragment whose counter shows
            // the meeting count.
            HomeFragment frag=((HomeFragment)((NavigationActivity)getActivity()).adapter.getItem(0));
            frag.textViewNoOfMeetings.setText("0 meetings ");
            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.VISIBLE);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void afterMeetingsListDownlodeSuccess(ArrayList<MeetingModel> meetingModels) {
       // Each success rebuilds the list, counts open meetings and builds a new adapter and layout
       // manager.
       meetingModelsTemp.clear();

       // The null placeholder holds position 0, so three downloaded meetings give four entries.
       meetingModelsTemp.add(null);



       int pendingCount=0;


       for(int index=0;index<meetingModels.size();index++){

           // Status is trimmed and compared ignoring case, so "pending " counts. Example: statuses
           // Pending, Started and Completed give pendingCount 2.
           if (meetingModels.get(index).getStatus().trim().equalsIgnoreCase("Pending") || meetingModels.get(index).getStatus().trim().equalsIgnoreCase("Started")){
               pendingCount=pendingCount+1;

           }
           meetingModelsTemp.add(meetingModels.get(index));


       }
        meetingAdapter=new MeetingAdapter(getActivity(),meetingModelsTemp,this,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));



        ((RecyclerView)viewFragment.findViewById(R.id.fragment_meeting_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        ((RecyclerView)viewFragment.findViewById(R.id.fragment_meeting_recycleview_id)).setAdapter(meetingAdapter);

        try {
            // Counts of 0 and 1 use the singular, giving "0 meeting " or "1 meeting "; 2 and more
            // use "meetings".
            if (pendingCount <= 1) {
                HomeFragment frag = ((HomeFragment) ((NavigationActivity) getActivity()).adapter.getItem(0));
                frag.textViewNoOfMeetings.setText(pendingCount + " meeting ");
            } else {
                HomeFragment frag = ((HomeFragment) ((NavigationActivity) getActivity()).adapter.getItem(0));
                frag.textViewNoOfMeetings.setText(pendingCount + " meetings ");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The empty-state test uses the downloaded list, because meetingModelsTemp always holds
        // the placeholder.
        if (!meetingModels.isEmpty()){
            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.GONE);

        }else {
            viewFragment.findViewById(R.id.fragment_meeting_no_meeting_found).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void dismissProgressDialog() {
        // Stops the swipe spinner and dismisses the loading dialog; does nothing when neither is
        // active.
        if (((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).isRefreshing())
            ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).setRefreshing(false);

        if (dialog!=null){

            if (dialog.isShowing()){

                dialog.dismiss();

            }

            // Cleared so that showProgressDialog builds a new dialog on the next call.
            dialog=null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        viewFragment=inflater.inflate(R.layout.fragment_meetings, container, false);

        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_meeting_swipe_referesh_id)).setOnRefreshListener(this);

        ((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).setOnClickListener(this);

        viewFragment.findViewById(R.id.fragment_meeting_add_meeting).setOnClickListener(this);
        // The presenter gets this fragment as its MeetingView.
        meetingPresentor =new MeetingPresentorImp(MeetingsFragment.this);


        // Created here because onMeetingListClick and openMeetingStatusScreen read the unsynced
        // count from it.
        offlineDatabase=new OfflineDatabase(getActivity());
        return  viewFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After tagging returns RESULT_OK, the whole start check runs again on the stored meeting;
        // any other result shows the "please tag" alert.
        if (requestCode==REQ_CODE_TO_GET_THE_ClIENT_DATA){
            if (resultCode==Activity.RESULT_OK){
                openMeetingStatusScreen(meetingModelGlobal);
            }else {

                CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Please tag the client. Without tagging you can not start the meeting",false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The date field opens the picker; the add button opens AddmeetingAct with the "Schedule
        // meeting" action.
        switch (v.getId()){

            case R.id.fragment_meeting_date_id:
                opendatePickerToGetTheMeetingDate();
                break;
            case R.id.fragment_meeting_add_meeting:
                    Intent intent = new Intent(getActivity(), AddmeetingAct.class);
                    intent.setAction("Schedule meeting");
                    startActivity(intent);
                break;
        }
    }

    /////////MEETING LISTNERS///////////////
    public void onMeetingListClick(MeetingModel meetingModel){

        // Checks in order: no unsynced data, the field shows today, the meeting is dated today,
        // location permission is granted; then the asynchronous GPS check runs. Example: with
        // yesterday in the field, the "Only same day meetings" alert appears.
        if (offlineDatabase.getMeetingStatusCount(true) == 0){
            //////TO CHECK WHTHER THE MEETING WITH THE SELECTED DATE  ///////
            ////////////BECAUSE USER CAN START SAME DATE MEETING ////////////
            if (((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString().equals(CommonFunc.getTodayDate())) {
                // Stored only when the field shows today, so later tagging results refer to a
                // meeting from today's list.
                this.meetingModelGlobal = meetingModel;

                // A plain string comparison, so getOnDate must use the same format as
                // CommonFunc.getTodayDate.
                if (meetingModel.getOnDate().equals(CommonFunc.getTodayDate())) {
                    if (PermissionUtils.checkLoactionPermission(MeetingsFragment.this.getActivity())) {
                        checkGPSisOnAndOpenMeetingDetailsActivity(meetingModel);
                    }else {
                        PermissionUtils.openPermissionDialog(getActivity(),"Please grant location permission");
                    }
                } else {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "You can start only same day meeting...", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
                }

            }else {

                CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Only same day meetings can be started. Please swipe left to remove it",false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }
        } else {
            Toast.makeText(getActivity(), "Please wait.. last meeting data has not been synced. If problem continues.. Please go to sync screen and sync the data",Toast.LENGTH_LONG).show();
        }

    }

    public void onMeetingLongClick(final MeetingModel meetingModel){




        // The positive button, labelled "No", only closes the dialog. Re-Schedule calls the
        // presenter with true and Cancel calls it with false.
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert!!")
                .setMessage("Do you want to cancel or re-schedule meeting with "+meetingModel.getFullName()+" ?")
                .setCancelable(true)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("Re-Schedule", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
                meetingPresentor.reqToCancelTheMeeting(meetingModel,getActivity(),true,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }
        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                meetingPresentor.reqToCancelTheMeeting(meetingModel,getActivity(),false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
            }
        }).create().show();


    }

    @Override
    public void onRefresh() {

        // Reloads for the date in the field, which may differ from today after a pick in the date
        // dialog.
        meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(),((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(),(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));

    }

    @Override
    public void onResume() {
        // Each resume resets the field to today, so a date picked earlier is lost after returning
        // from another screen.
        super.onResume();
        ((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).setText(CommonFunc.getTodayDate());
        meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(),((AppCompatEditText)viewFragment.findViewById(R.id.fragment_meeting_date_id)).getText().toString(),(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_meeting_scrollview_id));
    }





    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter's work and then hides any spinner or dialog, so none stays behind
        // the next screen.
        if (meetingPresentor!=null) {
            meetingPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // An existing dialog is reused; it cannot be cancelled by the user and has a transparent
        // background, so only the loading layout shows.
        if (dialog==null) {
            dialog = new Dialog(getActivity());

            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }



}
