/*
 * Runs a leave application screen where the user picks a leave type, a from date, a to date and
 * notes, then submits them through the presenter. onCreate inflates the form, blocks typing in the
 * date fields and opens a date picker when either field is tapped or focused. On each resume the
 * presenter is asked for leave types, and the success callback fills the spinner behind a
 * placeholder entry at index 0. Submit sends the raw field values for validation; when validation
 * passes, the spinner position is mapped to a leave type id and the presenter is asked to post the
 * leave. A single progress dialog field is created lazily, shared by the show and dismiss
 * callbacks, and dropped on stop.
 */
package com.jalrera.essaeservice.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.model.LeaveTypeDataModel;
import com.jalrera.essaeservice.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.LeaveApplyPresentorImp;
import com.jalrera.essaeservice.mvp.views.LeaveApplyView;
import com.jalrera.essaeservice.utils.CommonFunc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ApplyForLeave extends SupportActivity implements View.OnClickListener, LeaveApplyView {
    /**
     * Built lazily in showProgressDialog and reset to null in dismissProgressDialog, so the next
     * show builds a new dialog.
     */
    private Dialog dialog = null; // dialog ref
    private LeaveApplyPresentor leaveApplyPresentor = null; //presentor ref
    /**
     * Kept parallel to the spinner items: index 0 is the placeholder with id 0, and each later
     * index holds the leave type shown at that spinner position.
     */
    private ArrayList<LeaveTypeDataModel> leaveTypeDataModels = new ArrayList<>(); //list for leave types
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated as a child of the content_support view rather than set as
        // the whole content, and this lookup runs after super.onCreate.
        RelativeLayout content_base_layout_assigned = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_apply_for_leave, content_base_layout_assigned);
        getSupportActionBar().setTitle("Apply leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.fragment_leave_submit_button_id).setOnClickListener(this);

        // A null key listener stops keyboard input, so dates can only be entered through the
        // picker, while click and focus events still reach the listeners below.
        assert ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)) != null;
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).getKeyListener();
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).setKeyListener(null);

        assert ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)) != null;
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).getKeyListener();
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).setKeyListener(null);

        // Created here because onResume calls it right after onCreate, and the click handlers use
        // it as well.
        leaveApplyPresentor = new LeaveApplyPresentorImp(this);//initalising presentor

        // The first tap on an unfocused field fires the focus listener, while a tap on an already
        // focused field fires this click listener, so between them every tap opens the picker.
        findViewById(R.id.fragment_leave_type_from_date_edittext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker(true);
            }
        });
        findViewById(R.id.fragment_leave_type_from_date_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myDatePicker(true);
                }
            }
        });

        findViewById(R.id.fragment_leave_type_to_date_edittext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker(false);
            }
        });
        findViewById(R.id.fragment_leave_type_to_date_edittext).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myDatePicker(false);
                }
            }
        });
    }

    /**
     * this is used to clear the added fields
     */
    private void clearFields() {
        ((LabelledSpinner) findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner().setSelection(0);
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).setText("");
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).setText("");
        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_notes_id)).setText("");
    }

    /**
     * date picker
     *
     * @param isDateFrom true to fill the from date field, false to fill the to date field
     */
    private void myDatePicker(final boolean isDateFrom) {
        SimpleDateFormat dateFormatMy = new SimpleDateFormat("yyyy-mm-dd");
        Date nowDate = new Date();
        dateFormatMy.format(nowDate);
        // The current time seeds the picker's initial year, month and day, and its milliseconds
        // later become the picker's minimum date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added, and both parts are
                        // zero-padded; for example 5 March 2024 arrives as month 2 and becomes
                        // "05/03/2024" in day/month/year order.
                        String day = String.valueOf(dayOfMonth), monthS = String.valueOf((month + 1));
                        if (dayOfMonth < 10) {
                            day = "0" + String.valueOf(dayOfMonth);
                        }
                        if ((month + 1) < 10) {
                            monthS = "0" + String.valueOf((month + 1));
                            Log.e("month ", " " + String.valueOf((month + 1)));
                        }
                        // Focus is cleared after writing the date so the next tap gains focus
                        // again and reopens the picker through the focus listener.
                        if (isDateFrom) {
                            ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).setText(day + "/" + monthS + "/" + year);
                            ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).clearFocus();
                        } else {
                            ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).setText(day + "/" + monthS + "/" + year);
                            ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).clearFocus();
                        }

                    }
                }, year, month, day_of_month
        );
        // Cancelling also clears focus; otherwise the field would stay focused and only the click
        // listener could reopen the picker.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (isDateFrom) {
                    ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).clearFocus();
                } else {
                    ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).clearFocus();
                }
            }
        });
        datePickerDialog.show();
        // The minimum is today's current time, so days before today cannot be chosen; it is
        // applied to the picker after the dialog is shown.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    @Override
    public void afterLeaveApplyFail(String error, String errorCode, boolean isLogout) {
        // The error, its code and the logout flag are handed to the shared dialog helper, anchored
        // on the top view of the form.
        CommonFunc.commonDialog(this, errorCode, error, isLogout, this, findViewById(R.id.fragment_leave_top_view_id));

    }

    @Override
    public void afterLeaveApplySuccess(String msg, String errorCode, boolean isLogout) {
        // The activity closes and a toast shows the server message; String.valueOf turns a null
        // message into the text "null" instead of throwing.
        finish();
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterLeaveApplyValidationSuccess() {
        // The spinner position indexes leaveTypeDataModels directly, which holds only while the
        // list and the spinner items are built together in afterLeaveTypesDownlodeSuccess.
        leaveApplyPresentor.reqToPostLeaveDataFromPresentor(this,
                String.valueOf(leaveTypeDataModels.get(((LabelledSpinner) findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner().getSelectedItemPosition()).getLeaveTypeId()),
                ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.fragment_leave_type_notes_id)).getText().toString(),
                this, findViewById(R.id.fragment_leave_top_view_id));
    }

    /**
     * Leave type download failures use the same shared dialog as apply failures.
     */
    @Override
    public void afterLeaveTypeDownlodeFail(String error, String errorCode, boolean isLogout) {
        CommonFunc.commonDialog(this, errorCode, error, isLogout, this, findViewById(R.id.fragment_leave_top_view_id));
    }

    @Override
    public void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> leaveTypeDataModels) {
        // The list is cleared because onResume fetches the types on every resume; without
        // clearing, each return to the screen would append another placeholder and duplicate
        // entries.
        this.leaveTypeDataModels.clear();
        this.leaveTypeDataModels.add(new LeaveTypeDataModel(0, "Please select leave type"));
        for (int i = 0; i < leaveTypeDataModels.size(); i++) {
            this.leaveTypeDataModels.add(leaveTypeDataModels.get(i));
        }
        // The names array is built from the same list in the same order, so spinner position i
        // matches leaveTypeDataModels index i.
        String[] leaveTypeNames = new String[this.leaveTypeDataModels.size()];
        for (int i = 0; i < this.leaveTypeDataModels.size(); i++) {
            leaveTypeNames[i] = this.leaveTypeDataModels.get(i).getLeaveType();
        }
        ((LabelledSpinner) findViewById(R.id.fragment_leave_type_spinner_id)).setItemsArray(leaveTypeNames);
        ((LabelledSpinner) findViewById(R.id.fragment_leave_type_spinner_id)).setDefaultErrorEnabled(false);
    }

    @Override
    public void dismissProgressDialog() {
        // The dialog is dismissed only if it is showing, and the reference is always dropped so
        // showProgressDialog builds a new one next time.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_leave_submit_button_id) {
            try {
                // The root content view is handed to validation along with the selected position
                // and the raw text of each field.
                ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
                leaveApplyPresentor.reqToValidateLeaveApplyInPresentorOnly(this, vg, ((LabelledSpinner) findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner().getSelectedItemPosition(),
                        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_from_date_edittext)).getText().toString(),
                        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_to_date_edittext)).getText().toString(),
                        ((AppCompatEditText) findViewById(R.id.fragment_leave_type_notes_id)).getText().toString(),
                        this, findViewById(R.id.fragment_leave_top_view_id));
            } catch (ParseException e) {
                // A ParseException from validation is shown as an internal error whose code is the
                // justErrorCode string followed by 23, without logging the user out.
                CommonFunc.commonDialog(this, getString(R.string.justErrorCode) + " " + 23, getString(R.string.internalError), false, this, findViewById(R.id.fragment_leave_top_view_id));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The types are fetched on every resume rather than once in onCreate, so the spinner is
        // rebuilt each time the screen returns.
        leaveApplyPresentor.reqToPostLeaveType(this, this, findViewById(R.id.fragment_leave_top_view_id));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is told the screen stopped before the dialog is dismissed, so no loading
        // dialog stays attached while the activity is not visible.
        if (leaveApplyPresentor != null) {
            leaveApplyPresentor.reqToApplyLeaveOnStop();
        }
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // An existing dialog is reused; a new one cannot be cancelled by the user and uses a
        // transparent background around loaging_layout.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // The showing check keeps repeated calls from calling show on a dialog that is already
        // visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
