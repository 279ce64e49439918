/*
 * Records the outcome of one client meeting, which arrives as the MEETING_MODEL extra, through a
 * status spinner, optional follow-up time and date fields, up to three photos and notes.
 * Submitting runs a network and permission check, presenter validation, a location settings check
 * and a GPS fix that falls back to the fused provider after 15 seconds. A background task then
 * measures the distance to the client's coordinates, and the form goes to the presenter only when
 * the user is within 500 meters. Photos from the camera or gallery are decoded by Glide and stored
 * with their base64 form in travelImageModels, which the nested adapter reads directly; they are
 * joined with commas at upload. One progress dialog field spans these asynchronous steps, and
 * onStop and onDestroy cancel the work still pending.
 */
package com.jalrera.essaeservice.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.model.TravelImageModel;
import com.jalrera.essaeservice.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingStatusFragPresentorImp;
import com.jalrera.essaeservice.mvp.views.MeetingStatusFragView;
import com.jalrera.essaeservice.services.apipostservices.MeetingStatusPostService;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.ImageUtility;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class MeetingStatus extends SupportActivity implements View.OnClickListener, LabelledSpinner.OnItemChosenListener, MeetingStatusFragView {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick (20) from a camera capture
     * (21); they must also differ from
     * ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY, which the same method
     * handles.
     */
    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;
    /**
     * Holds the file URI handed to the camera as EXTRA_OUTPUT, because the captured picture is
     * read back from this URI and not from the returned intent; openCamera replaces it on each
     * capture.
     */
    private Uri uriCachedBuffer = null;
    /**
     * The single loading dialog shared by image loading, the location steps and the upload;
     * dismissProgressDialog nulls it, so the next showProgressDialog builds a new one.
     */
    private Dialog dialog = null;
    private MeetingStatusFragPresentor meetingStatusFragPresentor = null;

    /**
     * Backing list of the image strip: it starts with one add-image placeholder, and images are
     * inserted at the front, so the placeholder stays last and the size minus one is the image
     * count.
     */
    private LinkedList<TravelImageModel> travelImageModels = new LinkedList<>();
    private TravelImageAdapter travelImageAdapter = null;
    private Call<CommRespModel> callpostToServerAfterUserExitedTheGeoFencedRegion = null;
    private LocationRequest locationRequest = null;
    private LocationManager locationManager = null;
    /**
     * Set by afterLocFix from either the GPS or the fused fix; the distance task and the success
     * callback read it.
     */
    private Location locationCurrentOfUser = null;
    /**
     * No code in this class reassigns it, so "NA" is the address saved with the last submitted
     * coordinates.
     */
    private String locationCurrentUserCompleteAddress = "NA";
    /**
     * Rebuilt from the meeting's latitude and longitude each time a fix arrives; the distance task
     * measures from this point.
     */
    private Location locationCurrentOfClient = null;
    private CalculateTheDistance calculateTheDistance = null;
    /**
     * Fallback timer of 15 seconds: if the GPS listener has not delivered a fix by then, onFinish
     * drops the GPS request and asks the fused provider instead, using the locationRequest built
     * in checkForLocationSettings. A GPS fix cancels the timer first, so the fused request only
     * starts when GPS stays silent.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        @SuppressLint("MissingPermission")
        public void onFinish() {
            System.out.println("yyyyyyyyyyyyyyyyyyyyyy.....................");
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MeetingStatus.this);
            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    null /* Looper */);
        }
    };
    /**
     * Fused-provider callback: updates are stopped before each location is handled, and every
     * location in the delivered batch starts its own distance check.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                stopLocationUpdates();
                afterLocFix(location);
            }
        }
    };
    /**
     * GPS listener registered by getLastLocation; the first fix cancels the fallback timer so the
     * fused request is not started, then continues the same way as the fused path.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            countDownTimer.cancel();
            stopLocationUpdates();
            afterLocFix(location);

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    private FusedLocationProviderClient mFusedLocationClient;


    //adds the image and its base64 form at the front of the list
    private void addattachmentImageToLinkedList(Bitmap thumbnail) {
        String b64String = ImageUtility.convertImageToBase64(thumbnail, this);
        travelImageModels.addFirst(new TravelImageModel(b64String, thumbnail, false));
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    /**
     * Common end of both location paths: the client coordinates are read from the MEETING_MODEL
     * extra as strings and parsed, so a non-numeric value throws NumberFormatException here before
     * the distance task starts.
     */
    private void afterLocFix(Location location) {
        this.locationCurrentOfUser = location;
        locationCurrentOfClient = new Location("locationCurrentOfClient");
        locationCurrentOfClient.setLatitude(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()));
        locationCurrentOfClient.setLongitude(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
        calculateTheDistance();

    }

    /**
     * A new task is made on each call because an AsyncTask can execute only once; the field keeps
     * the latest one so onStop can cancel it.
     */
    private void calculateTheDistance() {

        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute();
    }

    /**
     * Checks with a default LocationRequest whether device settings allow location; success moves
     * on to getLastLocation with the progress dialog still shown. On failure the dialog is
     * dismissed, RESOLUTION_REQUIRED opens the system settings prompt whose answer returns to
     * onActivityResult, and a failed launch or SETTINGS_CHANGE_UNAVAILABLE shows the error dialog
     * with code 98. Any other status code only dismisses the dialog.
     */
    private void checkForLocationSettings() {

        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLastLocation();
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(
                                        MeetingStatus.this,
                                        ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY);
                            } catch (IntentSender.SendIntentException e) {
                                CommonFunc.commonDialog(MeetingStatus.this,
                                        "GPS not working",
                                        getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(MeetingStatus.this,
                                        "GPS not working",
                                        getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(MeetingStatus.this,
                                    "GPS not working",
                                    getString(R.string.justErrorCode) + " 98", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
                            break;
                    }
                    return;
                }
            }
        });
    }

    /**
     * Requests live GPS updates with no minimum time or distance instead of reading a cached fix,
     * and starts the 15-second fallback timer first. The permission lint is suppressed because
     * onClick checks location permission before this flow can begin.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        countDownTimer.start();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }


    /**
     * Glide decodes the URI off the main thread and delivers the bitmap on it; the bitmap passes
     * through ImageUtility.getResizedBitmap with 400 before it is stored, and storing it dismisses
     * the progress dialog shown in onActivityResult.
     */
    private void loadImageFromUri(Uri uri) {

        Glide.with(this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    Bitmap thumbnail = ImageUtility.getResizedBitmap(resource, 400) ;
                    addattachmentImageToLinkedList(thumbnail);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // An image that cannot be loaded adds nothing, but the screen must not stay blocked.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Opens a date picker on today and writes the chosen date into the field as day/month/year;
     * setMinDate with the current time blocks earlier days.
     */
    private void myDatePicker(final int viewID) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        formatter.format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so day 5 of month index 2 is written
                        // as "05/03/" followed by the year, with day and month padded to two
                        // digits.
                        month = month + 1;
                        String dayText = String.valueOf(dayOfMonth);
                        String monthText = String.valueOf(month);
                        if (dayOfMonth < 10)
                            dayText = "0" + String.valueOf(dayOfMonth);

                        if (month < 10)
                            monthText = "0" + String.valueOf(month);

                        ((AppCompatEditText) findViewById(viewID)).setText(dayText + "/" + monthText + "/" + year);
                        ((AppCompatEditText) findViewById(viewID)).clearFocus();

                    }
                }, mYear, mMonth, mDay);
        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDateDialog.show();
        mDateDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

    }

    /**
     * The camera saved its picture to uriCachedBuffer, so the image is loaded from there and the
     * returned intent is not read.
     */
    private void onCaptureImageResult(Intent data) {

        loadImageFromUri(uriCachedBuffer);
    }

    /**
     * The gallery or file chooser returns the picked content URI as the result intent's data.
     */
    private void onSelectFromGalleryResult(Intent data) {
        loadImageFromUri(data.getData());

    }

    /**
     * Creates a cache file URI named from the current time in seconds, passes it as EXTRA_OUTPUT
     * so the camera saves there, and grants the camera app read and write access to it.
     */
    private void openCamera() {
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "", this);
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Opens a chooser over apps that can return an image; the result arrives in onActivityResult
     * under SELECT_FILE.
     */
    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Joins the base64 strings of the real images, skipping the placeholder, in list order with
     * commas: images A then B give "A,B", and with only the placeholder the string stays empty.
     * The spinner position, the follow-up fields (empty when that section was never inflated), the
     * images and the notes then go to the presenter.
     */
    private void postDataToServer() {
        String imagesBase64 = "";

        if (travelImageModels.size() > 1) {
            ArrayList<TravelImageModel> filterList = new ArrayList<>();
            for (int i = 0; i < travelImageModels.size(); i++) {
                if (!travelImageModels.get(i).isAddImageButton())
                    filterList.add(travelImageModels.get(i));
            }
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.size() == 1 || imagesBase64.isEmpty())
                    imagesBase64 = filterList.get(i).get_b64String();
                else
                    imagesBase64 = imagesBase64 + "," + filterList.get(i).get_b64String();
            }

        }

        meetingStatusFragPresentor.reqToUpdateTheMeetingStatusToTheServer(this, ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().getSelectedItemPosition(),
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id)).getText().toString(),
                findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).getText().toString(),
                imagesBase64, ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_notes_id)).getText().toString(), this, findViewById(R.id.fragment_meeting_status_scroolview));
    }


    /**
     * Opens a 12-hour time picker at the current time. The chosen hour and minute are parsed as
     * "HH:mm" and reformatted as "h:mma", so 14 and 5 give "14:5" and then "2:05PM"; the field's
     * earlier error is cleared too.
     */
    private void selectTime(int viewId) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                ((AppCompatEditText) findViewById(viewId)).setText(selectedHour + " HH " + selectedMinute + " MM");

                String _24HourTime = selectedHour + ":" + selectedMinute;
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                Date _24HourDt = null;

                try {
                    _24HourDt = _24HourSDF.parse(_24HourTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mma");

                ((AppCompatEditText) findViewById(viewId)).setText(_12HourSDF.format(_24HourDt).toUpperCase());
                ((AppCompatEditText) findViewById(viewId)).setError(null);
                ((AppCompatEditText) findViewById(viewId)).clearFocus();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Gallery needs storage permission, and camera needs both camera and storage permission;
     * without them a permission prompt is shown instead of opening the source.
     */
    private void selectUploadImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (PermissionUtils.checkStoragePermission(MeetingStatus.this))
                    openGalary();
                else
                    PermissionUtils.openPermissionDialog(MeetingStatus.this, "Please grant Storage Permission");
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(MeetingStatus.this))
                    openCamera();
                else
                    PermissionUtils.openPermissionDialog(MeetingStatus.this, "Please grant Camera and Storage Permission");
            }
        });
        builder.create().show();
    }

    /**
     * Resets the strip to the placeholder alone and attaches a new adapter with a horizontal
     * layout; the adapter reads travelImageModels directly rather than a copy.
     */
    private void setTheInitialPlaceholderImage() {
        travelImageModels.clear();
        travelImageModels.add(new TravelImageModel(null, null, true));
        travelImageAdapter = new TravelImageAdapter();
        ((RecyclerView) findViewById(R.id.fragment_meeting_status_add_imege_recycleview)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.fragment_meeting_status_add_imege_recycleview)).setAdapter(travelImageAdapter);
    }

    /**
     * Later code acts on the spinner positions: 0 Select, 1 Completed, 2 Follow up, 3 Cancelled.
     * onItemChosen shows the follow-up fields only for 2, and the position goes to the presenter
     * as it is.
     */
    private void setTheMeetingStatusSpinner() {
        String arraySpinner[] = new String[]{"Select", "Completed", "Follow up", "Cancelled"};
        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setItemsArray(arraySpinner);
        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).setOnItemChosenListener(this);
    }

    /**
     * Removes both the GPS listener and the fused callback; each is guarded because only a source
     * that was started has a non-null handle.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void afterMeetingStatusAndexpenceUpdatedToServerIsFail(String message, String title, boolean showDialogForNavBack) {
        CommonFunc.commonDialog(this, title, message, showDialogForNavBack, this, findViewById(R.id.fragment_meeting_status_scroolview));
    }

    /**
     * View callback for a successful upload: it broadcasts within this app's package, starts
     * MeetingStatusPostService and stores the user's fix with the address. Only when that store
     * returns true does it show the message, dismiss the dialog and open NavigationActivity, with
     * finishAffinity closing this task's activities so back does not return here.
     */
    @Override
    public void afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(String message) {
        // Tells this app's geofence receiver this is not a start event.
        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false);
        sendBroadcast(intent);
        Intent meetSercice = new Intent(this, MeetingStatusPostService.class);
        meetSercice.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(meetSercice);
        if (PreferenceUtils.addLastSubmitedAddress(String.valueOf(locationCurrentOfUser.getLatitude()), String.valueOf(locationCurrentOfUser.getLongitude()), locationCurrentUserCompleteAddress, this)) {
            Toast.makeText(this, message + "", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            Intent navigationIntent = new Intent(this, NavigationActivity.class);
            startActivity(navigationIntent);
            finishAffinity();
        }
    }

    /**
     * View callback for passed validation; it starts the location stage, and the dialog stays up
     * until the settings check or the distance task dismisses it.
     */
    @Override
    public void afterMeetingStatusValidationSuccess() {
        showProgressDialog();
        checkForLocationSettings();
    }

    /**
     * Can be called any number of times: it dismisses only a showing dialog and always drops the
     * reference.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * With RESULT_OK the progress dialog is shown before dispatch, and the image paths dismiss it
     * once the picture is added or fails to load. Accepting the settings prompt goes straight to
     * getLastLocation, while refusing it runs the settings check again with a toast, so the prompt
     * repeats until location is enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY) {
                showProgressDialog();
                getLastLocation();
            }
        } else {
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY) {
                showProgressDialog();
                checkForLocationSettings();
                Toast.makeText(this, "Please grant gps access", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The from-date field opens a time picker and the to-date field a date picker. Submit needs a
     * network connection and location permission before the spinner and follow-up values go to the
     * presenter for validation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_uplode_meet_result_followup_stub_from_date_id:
                selectTime(view.getId());
                break;
            case R.id.fragment_uplode_meet_result_followup_stub_to_date_id:
                myDatePicker(view.getId());
                break;

            case R.id.fragment_uplode_meet_result_submit_button:
                if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.fragment_meeting_status_scroolview))) {
                    if (PermissionUtils.checkLoactionPermission(this)) {
                        meetingStatusFragPresentor.validateMeetingStatus(this, ((LabelledSpinner) findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().getSelectedItemPosition(),
                                findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id)).getText().toString(),
                                findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id) == null ? "" : ((AppCompatEditText) findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id)).getText().toString(), this, findViewById(R.id.fragment_meeting_status_scroolview));
                    } else {
                        PermissionUtils.openPermissionDialog(this, "Please grant location permission");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the meeting form into the base activity's content container and titles the bar with
     * the meeting's full name from the MEETING_MODEL extra. The presenter is created before the
     * spinner listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_meeting_status, (RelativeLayout) findViewById(R.id.content_support));
        getSupportActionBar().setTitle(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s meeting status");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.fragment_uplode_meet_result_submit_button).setOnClickListener(this);
        setTheInitialPlaceholderImage();
        meetingStatusFragPresentor = new MeetingStatusFragPresentorImp(this);
        setTheMeetingStatusSpinner();
    }

    /**
     * Only position 2 shows the follow-up fields. The stub is inflated the first time and its two
     * fields are wired to onClick; after that the stub id no longer resolves, so later choices
     * toggle the visibility of the inflated layout instead.
     */
    @Override
    public void onItemChosen(final View labelledSpinner, AdapterView<?> adapterView, View itemView, final int position, long id) {
        switch (position) {
            case 0:
            case 1:
            case 3:
            default:
                if ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub) == null)//a null view stub means it has already been inflated
                    findViewById(R.id.fragment_uplode_meet_result_followup_viewstub_inflateId).setVisibility(View.GONE);
                break;
            case 2:
                if ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub) != null) {
                    ((ViewStub) findViewById(R.id.fragment_uplode_meet_result_followup_viewstub)).inflate();

                    findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id).setOnClickListener(this);
                    findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id).setOnClickListener(this);
                } else
                    findViewById(R.id.fragment_uplode_meet_result_followup_viewstub_inflateId).setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    /**
     * Cancels presenter work, the pending call and an unfinished distance task so none of them
     * delivers a result to a stopped screen, then drops the dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (meetingStatusFragPresentor != null)
            meetingStatusFragPresentor.onStopMvpPresentor();
        if (callpostToServerAfterUserExitedTheGeoFencedRegion != null)
            callpostToServerAfterUserExitedTheGeoFencedRegion.cancel();
        if (calculateTheDistance != null)
            if (calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING || calculateTheDistance.getStatus() == AsyncTask.Status.PENDING)
                calculateTheDistance.cancel(true);
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A location fix still awaited when the screen goes away would run the distance check and
        // upload for a closed screen, so the fallback timer and both location sources end here.
        countDownTimer.cancel();
        stopLocationUpdates();
    }

    /**
     * Builds one non-cancelable dialog with a transparent background and the loading layout, and
     * reuses it while the reference is held; a call while it is already showing does nothing.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();

    }

    /**
     * Raw AsyncTask that measures, off the main thread, the straight-line distance in meters from
     * the client location to the user's fix.
     */
    class CalculateTheDistance extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return computeDistance();
        }

        @Override
        protected void onPostExecute(Object o) {
            // The Object override casts the result and calls the Float overload below, which Java
            // picks as the more specific match.
            Float distance = (Float) o;
            onPostExecute(distance);
        }

        private Float computeDistance() {
            return locationCurrentOfClient.distanceTo(locationCurrentOfUser);
        }

        /**
         * Within 500 meters the form is uploaded; otherwise a dialog gives the distance in
         * kilometers rounded half-up to one decimal, so 2750 meters becomes 2.75 and shows "2.8".
         * The progress dialog is dismissed only while the activity is still present.
         */
        private void onPostExecute(Float distance) {
            super.onPostExecute(distance);
            if (CommonFunc.isActivityPresent(MeetingStatus.this))
                dismissProgressDialog();
            if (distance < 500) {
                postDataToServer();
            } else {
                float distanceInKm = distance / 1000;
                BigDecimal bd = new BigDecimal(distanceInKm);
// setScale is immutable
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                CommonFunc.commonDialog(MeetingStatus.this, getString(R.string.alert), "Can not submit because you are " + bd.toString() + " kms far from this client location.", false, MeetingStatus.this, findViewById(R.id.fragment_meeting_status_scroolview));
            }
        }
    }


    /**
     * Adapter over travelImageModels: the placeholder shows the add icon with no delete button,
     * and every other item shows its bitmap with a delete button.
     */
    class TravelImageAdapter extends RecyclerView.Adapter<TravelImageAdapter.TravelImageHolder> {
        @NonNull
        @Override
        public TravelImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemData = LayoutInflater.from(MeetingStatus.this).inflate(R.layout.fragment_travel_image_row, viewGroup, false);
            return new TravelImageHolder(itemData);
        }

        @Override
        public void onBindViewHolder(@NonNull final TravelImageHolder holder, int position) {

            // The listeners read holder.getAdapterPosition at click time, so they act on the
            // item's current position even after earlier removals.
            if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(MeetingStatus.this, R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(travelImageModels.get(holder.getAdapterPosition()).getBitmap());
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // The placeholder is counted in the size, so a size below 4 means fewer
                        // than three images and a picker opens; at three images the toast is shown
                        // instead.
                        if (travelImageModels.size() < 4)
                            selectUploadImage();
                        else
                            Toast.makeText(MeetingStatus.this, "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete button is hidden on the placeholder, so only images are removed
                    // here and the placeholder remains.
                    travelImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }


        @Override
        public int getItemCount() {
            return travelImageModels.size();
        }

        /**
         * Keeps the row's image and delete views, looked up once when the holder is created.
         */
        class TravelImageHolder extends RecyclerView.ViewHolder {
            AppCompatImageView imageView = null;
            AppCompatImageView deleteImageView = null;
            AppCompatTextView primaryTextView = null;
            AppCompatTextView secondaryTextView = null;

            TravelImageHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }
    }
}
