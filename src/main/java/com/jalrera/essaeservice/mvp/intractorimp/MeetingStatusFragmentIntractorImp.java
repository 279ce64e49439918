/*
 * Turns a meeting outcome into a status record and stores it locally. The meeting id and mode of
 * travel come from the started-route preferences, and the status, remarks and attachment come from
 * the caller. The record is saved as JSON in the offline database with false and the current
 * timestamp, and the listener then gets "Saved". Nothing is sent over the network here. The public
 * method fills the Temp fields and the private writer reads them, so the two must run in that
 * order. A record is stored only when automatic time and zone are enabled.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingStatusFragmentIntractorImp implements MeetingStatusFragmentIntractor{


    /**
     * These fields carry one request from reqToUplodeTheMeetingStatusToTheServer to
     * PostMeetStatusToTheServer and keep their values between calls, so an older OnTime or OnDate
     * can remain but is written only when the follow-up flag is set.
     */
    private String TempMeetingID = null;
    private String TempStatus = null;
    private String TempRemarks = null;
    private String TempAttachment = null;
    private String TempModeOfTravel = null;
    private String TempModeOfTravelId = null;
    private String TempOnTime = null;
    private String TempOnDate = null;

    private boolean TempIsStatusFollowup = false;
    private OnMeetingStatusUplodeLisner TemponMeetingStatusUplodeLisner = null;
    private Context TempContext = null;


    @Override
    public void onStopMvpIntractor() {

    }

    /**
     * Must run after the fields are filled, because it reads only the fields and not any
     * arguments; success is reported only after the database insert returns.
     */
    private void PostMeetStatusToTheServer() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("MeetingID",TempMeetingID);
        jsonObject.put("Status",TempStatus);
        jsonObject.put("Remarks",TempRemarks);
        jsonObject.put("Attachment",TempAttachment);
        jsonObject.put("ModeOfTravel",TempModeOfTravel);
        jsonObject.put("MotID",TempModeOfTravelId);

        // Only a follow-up carries a time and date. Completed, cancelled and unknown statuses omit
        // both keys.
        if(TempIsStatusFollowup) {
            jsonObject.put("OnTime",TempOnTime);
            jsonObject.put("OnDate",TempOnDate);
        }

        OfflineDatabase offlineDatabase = new OfflineDatabase(TempContext);
        offlineDatabase.addMeetingStatusToDatabase(new DirectVisitModel(
                jsonObject.toString(),
                    false,
                String.valueOf(CommonFunc.getCurrentSystemTimeStamp())));

        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Saved");
    }

    @Override
    public void reqToUplodeTheMeetingStatusToTheServer(Context context,
                                                       int Status,
                                                       String time,
                                                       String Date,
                                                       OnMeetingStatusUplodeLisner onMeetingStatusUplodeLisner,
                                                       String attachement, String remarks) {

        // The record's timestamp comes from the device clock, so nothing is stored unless
        // automatic time and zone are on; otherwise the listener gets a time-zone failure with
        // false as the last argument.
        if(CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {

            TempContext = context;
            TemponMeetingStatusUplodeLisner = onMeetingStatusUplodeLisner;
            TempMeetingID = PreferenceUtils.getMeetingIdFromStartRoutePreference(context);
            TempRemarks = remarks;

            // A null attachment becomes "" because JSONObject.put with a null value removes the
            // key, which would drop Attachment from the record.
            if(attachement==null) {
                TempAttachment = "";
            } else {
                TempAttachment = attachement;
            }

            TempModeOfTravel = PreferenceUtils.getMOTFromStartRoutePreference(context);
            TempModeOfTravelId = String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(context));

            // Codes 1, 2 and 3 map to Completed, Follow up and Cancelled. Any other code leaves
            // TempStatus as it was: on a fresh instance it is null, so put drops the Status key,
            // and code 4 yields a record with no Status.
            switch (Status) {
                case 1:
                    TempStatus = "Completed";
                    TempIsStatusFollowup = false;
                    break;
                case 2:
                    TempStatus = "Follow up";
                    TempOnTime = time;
                    TempOnDate = Date;
                    TempIsStatusFollowup = true;
                    break;
                case 3:
                    TempStatus = "Cancelled";
                    TempIsStatusFollowup = false;
                    break;
                default:
                    TempIsStatusFollowup = false;
                    break;
            }

            try {
                PostMeetStatusToTheServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            //time zone managed issue
            onMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(context.getString(R.string.app_name)+" "+
                            context.getString(R.string.time_zone_alert),
                     context.getString(R.string.alert),false);
        }

    }
}
