/*
 * Lets the user record a new status for the lead named by the "LeadID" intent extra, with a
 * follow-up date, a remark and an optional camera photo, and sends it through AddLeadsPresentor.
 * Statuses are fetched on every onResume. The success callback drops the first server entry before
 * filling the spinner, so a spinner position is also an index into statusDataModelsGlobal. A photo
 * goes from openCamera to the camera app, which writes into uriCachedBuffer, then through
 * onActivityResult and Glide into tempImageB64 as base64. Pressing update runs the check-in checks
 * and validate before reqToUpdateLead, and the presenter's callbacks then finish the screen or
 * show a dialog.
 */
package com.jalrera.essaeservice.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.model.StatusDataModel;
import com.jalrera.essaeservice.mvp.presentor.AddLeadsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.essaeservice.mvp.views.AddLeadsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ImageUtility;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Of the AddLeadsView callbacks, only the status-download and update-lead ones act; the lead-add
 * and product callbacks are left empty.
 */
public class UpdateLead extends SupportActivity implements View.OnClickListener, LabelledSpinner.OnItemChosenListener, AddLeadsView {

    /**
     * Created in onCreate, used by onResume and the update button, and stopped through
     * reqTOStopMvp in onStop.
     */
    private AddLeadsPresentor addLeadsPresentor = null ;

    /**
     * The single loading dialog; it is built lazily by showProgressDialog and set back to null on
     * each dismiss, so the next show builds a fresh one.
     */
    private Dialog dialog = null ;

    /**
     * Statuses behind the spinner, without the first server entry; spinner position i maps to
     * element i. It is emptied when the download fails, and validate refuses to submit while it is
     * empty.
     */
    private ArrayList<StatusDataModel> statusDataModelsGlobal = new ArrayList<>() ;

    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT; the captured photo is read back from
     * here, not from the result intent.
     */
    private Uri uriCachedBuffer = null ;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int SELECT_CAMERA_SELFI = 28 ;

    /**
     * Base64 text of the last photo that loaded; it stays an empty string until one does and is
     * sent with the update as it stands.
     */
    private String tempImageB64 = "" ;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The camera opens only when both camera and storage permission are held; otherwise
            // the user is asked to grant them and nothing is captured.
            case R.id.activity_jaldi_leads_lead_history_imageview_id:
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(this))
                    openCamera(SELECT_CAMERA_SELFI);
                else PermissionUtils.openPermissionDialog(this,"Please grant camera and storage permission");
                break;
            case R.id.activity_jaldi_leads_lead_history_follow_up_date:
                myDatePicker(view.getId());
                break;
            // Three gates run in order: the user has checked in, that check-in belongs to today,
            // then the form validates. Any failing gate stops before the progress dialog is shown.
            case R.id.activity_jaldi_leads_lead_history_leads_update:
                if (PreferenceUtils.getIsUserCheckedInManually(this, true, this
                        , findViewById(R.id.activity_jaldi_leads_lead_nested_scroll)
                        , getString(R.string.please_check_in)
                        , getString(R.string.checkin_button_name))) {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(this, null
                            , true, this,findViewById(R.id.activity_jaldi_leads_lead_nested_scroll)
                            , getString(R.string.previous_day_not_check_out_message)
                            , getString(R.string.checkout_button_name))) {
                        if (validate()) {
                            showProgressDialog();
                            String followUpData = null ;
                            // The follow-up date is sent as null unless its input layout is visible.
                            if (findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout).getVisibility() == View.VISIBLE){
                                followUpData = ((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date)).getText().toString();
                            }
                            // The status ID comes from the list at the spinner's position.
                            // Example: the server returns A, B, C, D; the list holds B, C, D;
                            // choosing position 1 sends C's ID.
                            addLeadsPresentor.reqToUpdateLead(this
                                    , getIntent().getStringExtra("LeadID")
                                    , String.valueOf(statusDataModelsGlobal
                                            .get(((LabelledSpinner)findViewById(R.id.activity_jaldi_leads_lead_history_leads_status))
                                                    .getSpinner()
                                                    .getSelectedItemPosition())
                                    .getStatusID())
                                    , followUpData
                                    , tempImageB64
                                    , ((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks))
                                            .getText()
                                            .toString()
                                    , this
                                    , findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated into SupportActivity's content container rather than set
        // with setContentView.
        RelativeLayout rootContent = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_update_lead, rootContent);
        // The caller's intent action doubles as the toolbar title.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The presenter must exist before onResume, which runs after onCreate and calls it.
        addLeadsPresentor = new AddLeadsPresentorImp(this);

        findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id).setOnClickListener(this);
        findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).setOnClickListener(this);
        findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date).setOnClickListener(this);

        ((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the remarks clears an error that validate put on its input layout.
                if (((TextInputLayout)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).isErrorEnabled()){
                    ((TextInputLayout)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).setErrorEnabled(false);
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
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // Only the first status asks for a follow-up date
        switch (position) {
            // Position 0 is the first status left after afterStatusModelDownlodeSuccess drops the
            // server's first entry.
            case 0:findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout).setVisibility(View.VISIBLE);
                break;
            default:findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after the camera returns, so the spinner items are
        // replaced each time.
        addLeadsPresentor.reqToGetTheStatusFromTheServer(this , this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing, so any earlier photo and its base64 text stay.
        if (resultCode == RESULT_OK)
            if (requestCode == SELECT_CAMERA_SELFI) {
                // This dialog is closed by either Glide callback in loadImageFromUri once the
                // photo is decoded or fails.
                showProgressDialog();
                onCaptureImageResult(data);
            }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (addLeadsPresentor != null){
            addLeadsPresentor.reqTOStopMvp();
        }
        // Also clears the dialog field, so a dialog shown before the stop is rebuilt on the next
        // show.
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            // Not cancelable, so only dismissProgressDialog closes it and the user can't tap past
            // a running request.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a new dialog.
            dialog = null;
        }
    }

    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels) {
        statusDataModelsGlobal.clear();
        statusDataModelsGlobal.addAll(statusDataModels);
        // The first server entry is never offered. Example: four statuses from the server become a
        // three-item spinner.
        statusDataModelsGlobal.remove(0) ;
        String[] statusArray = new String[statusDataModelsGlobal.size()];
        for (int i = 0 ; i < statusArray.length ; i ++){
            statusArray[i] = statusDataModelsGlobal.get(i).getStatus();
        }
        ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setItemsArray(statusArray);
        ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setOnItemChosenListener(this);
    }

    @Override
    public void afterStatusModelDownloadFail(String message, String title, boolean isNetwork) {
        // On failure the spinner gets a single placeholder item, which has no status ID, so
        // statusDataModelsGlobal is emptied with it.
        CommonFunc.commonDialog(this , title , message , isNetwork , this , findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
        statusDataModelsGlobal.clear();
        ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setItemsArray(new String[]{"Select status"});
    }

    @Override
    public void afterLeadAddsuccess(String message) {

    }

    @Override
    public void afterLeadAddFail(String message, String title, boolean isNetwork) {

    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {

    }

    @Override
    public void afterProductsModelDownlodeFail(String message, String title, boolean isNetwork) {

    }

    @Override
    public void afterUpdateLeadSuccess(String message) {
        // Appending an empty string turns a null message into the text "null" instead of throwing.
        Toast.makeText(this , message+"" , Toast.LENGTH_SHORT).show();
        // Closes this screen and returns to the one that opened it.
        finish();
    }

    @Override
    public void afterUpdateLeadFail(String message, String title, boolean isNetwork) {
        CommonFunc.commonDialog(this , title , message , isNetwork , this , findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
    }

    private void myDatePicker(int ID) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date currentDate = new Date();
        sdf.format(currentDate);
        // The picker starts on today's date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        int myear = cal.get(Calendar.YEAR);
        int mmonth = cal.get(Calendar.MONTH);
        int mday = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String tempday;
                        String tempmoth;
                        tempday = String.valueOf(dayOfMonth);
                        // DatePicker months count from 0, so 1 is added for display.
                        tempmoth = String.valueOf(monthOfYear + 1);

                        if (dayOfMonth < 10) {
                            tempday = "0" + String.valueOf(dayOfMonth);

                        }

                        // Day and month are padded to two digits. Example: dayOfMonth 5 and
                        // monthOfYear 8 give "05/09/" and then the year; monthOfYear 9 gives "10"
                        // with no padding.
                        if (monthOfYear < 9) {
                            tempmoth = "0" + String.valueOf(monthOfYear + 1);
                        }

                        ((AppCompatEditText) findViewById(ID)).setText(tempday + "/" + tempmoth + "/" + year);
                        ((AppCompatEditText) findViewById(ID)).clearFocus();
                        ((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setErrorEnabled(false);
                    }
                }, myear, mmonth, mday);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        datePickerDialog.show();
        // The earliest pickable date is now, so no past day can be chosen as a follow-up.
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
    }

    private void loadImageFromUri(Uri imageUri) {
        // Glide decodes the file at the URI into a Bitmap and delivers it to the target on the
        // main thread, where views can be touched.
        Glide.with(this)
                .asBitmap().load(imageUri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    ((AppCompatImageView) findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id)).setImageBitmap(resource);
                    // The new base64 text replaces any earlier photo's, so only the latest capture
                    // is sent.
                    tempImageB64 = ImageUtility.convertImageToBase64(resource, UpdateLead.this);
                }
                dismissProgressDialog();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // No photo is kept, but the progress dialog shown for it must close.
                dismissProgressDialog();
            }
        });
    }

    private void openCamera(int id) {
        uriCachedBuffer = null;
        // The cache file is named by the current time in whole seconds since the epoch.
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), this);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These grants let the camera app write the photo into, and read, this app's URI.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        // The result returns to onActivityResult with this request code.
        startActivityForResult(captureIntent, id);
    }

    private void onCaptureImageResult(Intent data) {
        // The result intent is not read; the photo is already at the URI given as EXTRA_OUTPUT.
        loadImageFromUri(uriCachedBuffer);
    }

    /**
     * Statuses must have loaded. Status position 0 needs both a follow-up date and a remark, and
     * any other status needs only a remark. Checks stop at the first missing field, which gets the
     * error and the focus.
     */
    private boolean validate() {
        View fieldToFocus ;
        // Only the "Select status" placeholder is shown when the statuses failed to load.
        if (statusDataModelsGlobal.isEmpty()) {
            CommonFunc.commonDialog(this, getString(R.string.alert), "Status not loaded please refresh the screen", false, this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
            return false ;
        }
        // Position 0 needs the follow-up date checked first; with both fields empty, only the date
        // gets an error on this pass.
        if (((LabelledSpinner)findViewById(R.id.activity_jaldi_leads_lead_history_leads_status))
                .getSpinner()
                .getSelectedItemPosition() == 0){
            if (((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date)).getText().toString().isEmpty()){
                ((TextInputLayout)findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setError("Please enter follow up date");
                fieldToFocus = findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date) ;
            }else if (((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).getText().toString().isEmpty()){
                ((TextInputLayout)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).setError("Please enter remark");
                fieldToFocus = findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks) ;
            }else {
                return true ;
            }
        }else if (((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).getText().toString().isEmpty()){
            ((AppCompatEditText)findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).setError("Please enter remark");
            // For statuses other than the first, the error is set on the remarks edit text itself
            // rather than on its input layout.
            fieldToFocus = findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks) ;
        }else {
            return true ;
        }
        // The field that failed takes focus so the user sees where input is needed.
        fieldToFocus.requestFocus();
        return false ;
    }
}
