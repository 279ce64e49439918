/*
 * Schedules a client meeting, or re-schedules a cancelled one, from four inputs: client, purpose,
 * date and time. Client and purpose come back from two picker screens, told apart by their request
 * codes in onActivityResult. Date and time come from system pickers that write straight into their
 * fields. scheduleMeeting validates the inputs in a fixed order and checks the network. It then
 * hands the request to PostFormActivity.post, which reports errors as code 160 for a failed reply
 * and 161 for no reply.
 */
package com.jalrera.essaeservice.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.activitysforresults.PurposeAddActForRes;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Schedules a meeting with a client (action "Schedule meeting"), or a new date for a cancelled
 * one (action "Re-schedule meeting", the cancelled MeetingModel in "meetingModel", whose client is
 * kept unless another is picked). A scheduled meeting is "Pending" on its date; the screen then
 * closes and the meetings list reloads on resume.
 */
public class AddmeetingAct extends PostFormActivity implements View.OnClickListener {

    /**
     * The two request codes must differ, since onActivityResult routes each result by this number
     * alone.
     */
    private int REQ_CODE_TO_GET_THE_ClIENT_DATA = 5;
    private int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 6;

    // The client's name, phone, location, latitude and longitude, as the meeting is posted with them.
    private String[] client = null;
    /**
     * Null until a purpose is picked; only its id is posted, while its text fills the purpose
     * field.
     */
    private PurposeList purposeList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form goes into the parent screen's content_support container. The title is the
        // launching intent's action, so one screen reads as either scheduling or re-scheduling.
        getLayoutInflater().inflate(R.layout.activity_add_meeting, (RelativeLayout) findViewById(R.id.content_support));
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow behaves like back, closing the form without posting anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_add_meeting_client_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_purpose_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_date_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_time_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_submit_button_id).setOnClickListener(this);

        // Re-scheduling pre-fills only the client, in the same five-field order that
        // onActivityResult uses. Purpose, date and time start empty and must be chosen again.
        MeetingModel meetingModel = (MeetingModel) getIntent().getSerializableExtra("meetingModel");
        if (meetingModel != null) {
            client = new String[]{meetingModel.getFullName(), meetingModel.getPhone(), meetingModel.getLocation(), meetingModel.getLatitude(), meetingModel.getLongitude()};
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_client_id)).setText(meetingModel.getFullName());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_add_meeting_client_id:
                intent = new Intent(this, ClientNameActForRes.class);
                // The current client name, when there is one, is handed to the picker.
                if (client != null)
                    intent.putExtra("clientName", client[0]);
                startActivityForResult(intent, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.activity_add_meeting_purpose_id:
                startActivityForResult(new Intent(this, PurposeAddActForRes.class), REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;
            case R.id.activity_add_meeting_date_id:
                selectDate();
                break;
            case R.id.activity_add_meeting_time_id:
                selectTime();
                break;
            case R.id.activity_add_meeting_submit_button_id:
                scheduleMeeting();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no data, leaves the earlier choice untouched.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            // The picked customer replaces the whole client array. setError(null) clears the
            // "Please select client" mark left by a failed submit.
            CustomerDataModel customerDataModel = data.getParcelableExtra("cust_model");
            client = new String[]{customerDataModel.getCustomerName(), customerDataModel.getMobile(), customerDataModel.getLocation(), customerDataModel.getLatitude(), customerDataModel.getLongitude()};
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_client_id)).setText(client[0]);
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_client_id)).setError(null);
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            // setError(null) likewise clears the purpose field's mark set by scheduleMeeting.
            purposeList = data.getParcelableExtra("purs_model");
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_purpose_id)).setText(purposeList.getPurpose());
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_purpose_id)).setError(null);
        }
    }

    /**
     * dd/MM/yyyy, today or later.
     */
    private void selectDate() {
        // The picker opens on today, and setMinDate with the current instant greys out earlier
        // days. DatePicker months are zero-based, hence month + 1: dayOfMonth 5, month 2 and year
        // Y give "05/03/Y".
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).setText(String.format(Locale.US, "%02d/%02d/%d", dayOfMonth, month + 1, year));
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * 12-hour time as the follow-up time of MeetingStatus, e.g. "2:05PM".
     */
    private void selectTime() {
        // The picker opens at the current time in 12-hour mode, because the last argument is
        // false.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The picked hour and minute go into a Calendar so SimpleDateFormat can render
                // "h:mma". For example, hourOfDay 14 and minute 5 give "2:05PM".
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).setText(new SimpleDateFormat("h:mma", Locale.US).format(picked.getTime()).toUpperCase());
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).setError(null);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Checks run in the order client, purpose, date, time, and the first missing input gets an
     * error and stops the submit. Only one field is marked per tap.
     */
    private void scheduleMeeting() {
        String date = ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).getText().toString();
        String time = ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).getText().toString();
        if (client == null) {
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_client_id)).setError("Please select client");
            return;
        }
        if (purposeList == null) {
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_purpose_id)).setError("Please select purpose");
            return;
        }
        if (date.isEmpty()) {
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).setError("Please select date");
            return;
        }
        if (time.isEmpty()) {
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).setError("Please select time");
            return;
        }
        // Without a connection the network dialog is shown on the top view and nothing is posted.
        if (!NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_add_meeting_top_view_id)))
            return;

        // The meeting is posted as "Pending" with the user id, the picked date and time, the five
        // client fields in array order, and the purpose id as text.
        post(ApiUtils.getAPIService("https://accounts.field-app.example/app/api/user/PostScheduleMeeting/").postScheduleMeeting(
                PreferenceUtils.getUserIdFromThePreference(this), "Pending", date, time,
                client[0], client[1], client[2], client[3], client[4], String.valueOf(purposeList.getPurposeID())),
                R.id.activity_add_meeting_top_view_id, 160);
    }
}
