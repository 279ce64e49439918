/*
 * Keeps the app's small pieces of per-device state in separate private SharedPreferences files,
 * one for each concern: check-in and attendance, the check-in/out service status, a
 * location-permission flag, the check-in timestamp, one cached location sample, screen-sharing
 * values, the started route, signal status, the Firebase token, a random-number value, the user
 * session and the last submitted address. Each group has one file-name constant plus key
 * constants, and each has static writers and readers built on those keys. Readers return null, "",
 * 0 or false when a key is absent. getIsUserCheckedInManually checks the service-running flag
 * before it looks at the attendance id. deleteAllSharedPreferences chains seven clear methods, so
 * the order of those calls matters.
 */
package com.jalrera.essaeservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.LastSubmitedModel;
import com.jalrera.essaeservice.model.TempLocCacheModel;

import static android.content.Context.MODE_PRIVATE;

/**
 * Every member is static and each method reopens its file from the given Context, so the class
 * holds no state of its own between calls.
 */
public class PreferenceUtils {

    /**
     * Changing any string value below moves data to a new file or key, so values already saved on
     * a device would no longer be found; the stored string is what matters, not the constant's
     * identifier.
     */
    public static final String TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_TIME_STAMP_PREFERENCE_NAME";
    public static final String TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    /**
     * Holds one boolean: storeInitialLocPermissionNotChangedOnStartingService writes true and
     * storeLocPermissionChangedToSharedPreference writes false.
     */
    public static final String LOC_PERMISSION_OFF_STATUS_PREFERENCE = "LOC_PERMISSION_OFF_STATUS_PREFERENCE";
    public static final String LOC_PERMISSION_OFF_STATUS_KEY = "LOC_PERMISSION_OFF_STATUS_KEY";

    /**
     * Two keys written together by setCheckInOutServiceRunning: a running flag and a free-form
     * label saying what is running.
     */
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY";

    public static final String SIGNAL_STATUS_PREFERENCE_NAME = "SIGNAL_STATUS_PREFERENCE_NAME";
    public static final String SIGNAL_STATUS_VALUE_KEY = "SIGNAL_STATUS_VALUE_KEY";

    public static final String FIREBASE_TOKEN_PREFERENCE_NAME = "FIREBASE_TOKEN_PREFERENCE_NAME";
    public static final String FIREBASE_TOKEN_PREFERENCE_KEY = "FIREBASE_TOKEN_PREFERENCE_KEY";

    public static final String RANDOM_NO_PREFERENCE_NAME = "RANDOM_NO_PREFERENCE_NAME";
    public static final String RANDOM_NO_PREFERENCE_VALUE = "RANDOM_NO_PREFERENCE_VALUE";

    /**
     * Presence of the attendance id is what getIsUserCheckedInManually treats as checked in, and
     * the date key is what isCheckInDataMatchTodayDate compares with today.
     */
    public static final String CHECK_IN_OUT_PREFERENCE_NAME = "CHECK_IN_OUT_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY";
    public static final String CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY";

    /**
     * Describes at most one started route: meeting id, mode string, mode int id, client name and
     * an ended flag.
     */
    public static final String STARTED_ROUTE_PREFERENCE_NAME = "STARTED_ROUTE_PREFERENCE_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY = "STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY";
    public static final String STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED = "STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED";
    public static final String STARTED_ROUTE_PREFERENCE_MOT = "STARTED_ROUTE_PREFERENCE_MOT";
    public static final String STARTED_ROUTE_PREFERENCE_CLIENT_NAME = "STARTED_ROUTE_PREFERENCE_CLIENT_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MOT_ID = "STARTED_ROUTE_PREFERENCE_MOT_ID";

    public static final String SCREEN_SHARRING_PREFERENCE_NAME = "SCREEN_SHARRING_PREFERENCE_NAME";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY = "SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID = "SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN = "SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN";

    /**
     * Thirteen keys for a single cached location sample, all stored as strings, coordinates
     * included; the user id key also marks whether a sample exists.
     */
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME = "TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType";


    /**
     * The address key decides whether a last submitted location exists; lat and lng are read only
     * alongside it.
     */
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY";


    /**
     * Besides the login values written by addUserPreferences, this file also receives the
     * days-left, reminder and declined-version values that are updated one at a time later.
     */
    public static final String SESSION_PREFERENCE_NAME = "SESSION_PREFERENCE_NAME";

    public static final String SESSION_PREFERENCE_MOBILE_NO = "SESSION_PREFERENCE_MOBILE_NO";
    public static final String SESSION_PREFERENCE_EMAIL = "SESSION_PREFERENCE_EMAIL";
    public static final String SESSION_PREFERENCE_FULLNAME = "SESSION_PREFERENCE_FULLNAME";
    public static final String SESSION_PREFERENCE_PROFILE_PIC = "SESSION_PREFERENCE_PROFILE_PIC";
    public static final String SESSION_PREFERENCE_USER_ID = "SESSION_PREFERENCE_USER_ID";
    public static final String SESSION_PREFERENCE_DAYS_LEFT = "SESSION_PREFERENCE_DAYS_LEFT";
    public static final String SESSION_PREFERENCE_ROLE_ID = "SESSION_PREFERENCE_ROLE_ID";
    public static final String SESSION_PREFERENCE_ROLE_NAME = "SESSION_PREFERENCE_ROLE_NAME";
    public static final String SESSION_PREFERENCE_REG_ID = "SESSION_PREFERENCE_REG_ID";
    public static final String SESSION_PREFERENCE_SUBSCRIPTION_ID = "SESSION_PREFERENCE_SUBSCRIPTION_ID";
    public static final String SESSION_PREFERENCE_SIM_DATA = "SESSION_PREFERENCE_SIM_DATA";
    public static final String SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN = "SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN";
    public static final String SESSION_PREFERENCE_IS_REMINDER_TIME_INT = "SESSION_PREFERENCE_IS_REMINDER_TIME_INT";
    public static final String SESSION_PREFERENCE_APP_SESSION = "SESSION_PREFERENCE_APP_SESSION";
    /**
     * Written and read as the declined version name by addDeclineVersionToSharedPreference and
     * getDeclineVersionName.
     */
    public static final String SESSION_PREFERENCE_UPDATED_NEW_VERSION = "SESSION_PREFERENCE_UPDATED_NEW_VERSION";



    /**
     * Writes the attendance id and today's date from CommonFunc.getTodayDate in one commit, so
     * both keys are saved together, and returns the commit result. Passing a null attendanceId
     * removes that key, and the user then reads as not checked in even though a date is stored.
     */
    public static boolean setUserHasCheckedIn(Context context , String attendanceId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY,attendanceId);
        edior.putString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY,CommonFunc.getTodayDate());
        return edior.commit();
    }

    /**
     * Checks the user out by wiping the whole check-in file, both the attendance id and the date.
     * It returns true without writing when the file has no entries; otherwise it returns the
     * synchronous commit result.
     */
    public static boolean setUserHasCheckedOut(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return true;
        }else  if(sharedPreferences.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }


    /**
     * Returns the stored attendance id, or null if the user never checked in or
     * setUserHasCheckedOut has since cleared the file.
     */
    public static String getCheckedInUserAttenceId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY,null);
    }

    /**
     * Returns true only when no check-in/out run is flagged and an attendance id is stored. When
     * isNeedTosHowCheckInAlert is true, a flagged run shows a dialog with fixed text, and a
     * missing id shows a check-in snackbar that uses msgToShowWhenCheckInOutServiceRunning as its
     * text and snackBarActionMsg as its action. activity and parentView are used only for that UI.
     */
    public static boolean getIsUserCheckedInManually(Context context,boolean isNeedTosHowCheckInAlert, AppCompatActivity activity, View parentView,
                                              String msgToShowWhenCheckInOutServiceRunning,String snackBarActionMsg){
        // Starts false and is set true in only one branch, so every path except a stored
        // attendance id reports not checked in.
        boolean isCheckedIn = false;
        if (isCheckInOutServiceRunning(context)) {//check in/out is still being processed by the service, so report not checked in
            if (isNeedTosHowCheckInAlert) {
                // The dialog title comes from the R.string.alert resource; the message is a
                // literal and ignores the message arguments.
                CommonFunc.commonDialog(context, context.getString(R.string.alert), "Checking in/out in process...",
                        false, activity, parentView);
            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,MODE_PRIVATE);
            if(sharedPreferences !=null){
                 // Any non-null value counts, including an empty string; the check-in date is not
                 // compared here, which is the job of isCheckInDataMatchTodayDate.
                 if(sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY,null) != null){
                    isCheckedIn = true;
                }else {
                     if(isNeedTosHowCheckInAlert){
                         CommonFunc.showCheckINSnackBar(activity,context,parentView,msgToShowWhenCheckInOutServiceRunning, snackBarActionMsg);
                     }
                }
            }else {
                 if(isNeedTosHowCheckInAlert){
                     CommonFunc.showCheckINSnackBar(activity,context,parentView,msgToShowWhenCheckInOutServiceRunning,snackBarActionMsg);
                 }
            }
        }
        return isCheckedIn;
    }

    /**
     * Returns false only when a check-in date is stored and differs from today. For example, a
     * user checked in yesterday and never checked out gets false today, plus a snackbar when
     * isNeedToVIewSnakBar is true. A true result does not mean checked in, so callers pair this
     * with getIsUserCheckedInManually.
     */
    public static boolean isCheckInDataMatchTodayDate( Context context, SharedPreferences sharediedPref, boolean isNeedToVIewSnakBar,
                                                       AppCompatActivity activity, View parentview, String mgsToshowWhenCheckInOutServiceRunning,String snackBarActionMsg){
        // A caller may pass preferences it already opened, or null to have the check-in file
        // opened here; a non-null argument is used as given.
        if(sharediedPref == null){
            sharediedPref = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,MODE_PRIVATE);
        }
        if(sharediedPref !=null){
            if(sharediedPref.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY,null) != null){
                String todayDate = CommonFunc.getTodayDate();
                // This is an exact string comparison, so the write in setUserHasCheckedIn and this
                // read must both use the same CommonFunc.getTodayDate format; if that format
                // changes, every stored date stops matching.
                if(sharediedPref.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY,null).equals(todayDate)) {
                    return true;
                }else {
                    if (isNeedToVIewSnakBar) {
                        CommonFunc.showCheckINSnackBar(activity, context, parentview, mgsToshowWhenCheckInOutServiceRunning,snackBarActionMsg);
                    }
                }
                return false;
            }else {
                // No stored date, meaning never checked in or checked out since, is reported as
                // matching, so only a stale check-in yields false.
                return true;
            }
        }else {
            return true;
        }
    }


    /**
     * Stores false with apply, which returns at once and writes to disk in the background, so no
     * result is reported; getLocPermissonGotChangedOrNot then returns false.
     */
    public static void storeLocPermissionChangedToSharedPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY,false);
        edior.apply();
    }

    /**
     * Stores true with apply; after this, getLocPermissonGotChangedOrNot returns true until
     * storeLocPermissionChangedToSharedPreference runs.
     */
    public static void storeInitialLocPermissionNotChangedOnStartingService(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY,true);
        edior.apply();
    }

    /**
     * Returns the stored flag. The default is false when nothing was written, which reads the same
     * as the value written by storeLocPermissionChangedToSharedPreference.
     */
    public static boolean getLocPermissonGotChangedOrNot(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,MODE_PRIVATE);
        return sharedPreferences.getBoolean(LOC_PERMISSION_OFF_STATUS_KEY,false);
    }

    /**
     * Overwrites the single stored timestamp with a synchronous commit and returns its success.
     * This file is not among those cleared by deleteAllSharedPreferences.
     */
    public static boolean addCheckInTimeToSharedPreference(Context context,long todayTimeStamp){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY,todayTimeStamp);
        return edior.commit();
    }

    /**
     * Returns 0 when no timestamp has been stored, so callers can treat 0 as no recorded check-in
     * time.
     */
    public static long getTodayCheckInTimeStamp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return 0;
        }
        return   sharedPreferences.getLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY,0);
    }

    /**
     * Writes all thirteen values in one commit, replacing the previous sample, so the file holds
     * at most one. A null argument removes its key; a null userId makes getTempLocCachePreference
     * return null for the whole sample.
     */
    public static boolean addTempLocCachePreference(Context context, String userId, String longi, String lat,String batteryPerc,
                                                    String mobileNetwork,String address
            , String meetID, String startPoint, String endPoint, String mockLoc, String userActivity
            , String batteryTemp, String networkType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId,userId);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude,longi);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude,lat);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength,batteryPerc);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork,mobileNetwork);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location,address);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID,meetID);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint,startPoint);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint,endPoint);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation,mockLoc);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity,userActivity);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, batteryTemp);
        edior.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, networkType);
        return edior.commit();
    }

    /**
     * Rebuilds the cached sample, passing values to TempLocCacheModel in the same order
     * addTempLocCachePreference takes them; reordering either side silently swaps fields because
     * all are strings. Any key other than user id that is missing becomes null in the model.
     */
    public static TempLocCacheModel getTempLocCachePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return null;
        }
        // The user id is the presence marker: without it no model is built, even if other keys
        // remain.
        if(sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId,null) == null) {
            return null;
        }
        return new TempLocCacheModel(sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity,null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, null)
                , sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, null)
        );
    }


    /**
     * Drops the cached sample. An empty file returns true without writing; otherwise it returns
     * the commit result, which deleteAllSharedPreferences depends on.
     */
    public static boolean clearTempLocCachePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return true;
        }else  if(sharedPreferences.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }


    /**
     * Stores the three screen-sharing values together in one commit and returns its success.
     */
    public static boolean addScreenSharingPreference(Context context, String apiKey, String sessionId, String toke){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY,apiKey);
        edior.putString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID,sessionId);
        edior.putString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN,toke);
        return edior.commit();
    }

    /**
     * Returns the stored api key, or null when it is missing or empty, so callers need only a null
     * check; a stored "" comes back as null.
     */
    public static String getScreenSharingPreferenceapiKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return null;
        }

        // The value is read three times: this read catches a missing key, the next catches an
        // empty string, and the last returns it.
        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY,null) == null){
            return null;
        }

        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY,"").isEmpty()){
            return null;
        }

        return   sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY,"");
    }


    /**
     * Same missing-or-empty-to-null rule as getScreenSharingPreferenceapiKey, applied to the
     * session id.
     */
    public static String getScreenSharingPreferenceSessionIdKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return null;
        }

        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID,null) == null){
            return null;
        }

        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID,"").isEmpty()){
            return null;
        }
        return   sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID,"");
    }


    /**
     * Same missing-or-empty-to-null rule, applied to the token.
     */
    public static String getScreenSharingPreferenceTokenKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return null;
        }

        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN,null) == null){
            return null;
        }

        if(sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN,"").isEmpty()){
            return null;
        }

        return   sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN,"");
    }

    /**
     * Wipes all three screen-sharing values; an empty file returns true without a write.
     */
    public static  boolean clearScreenSharingPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return true;
        }else  if(sharedPreferences.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }


    /**
     * Starts a route: writes meeting id, mode, mode id and client name, and resets the ended flag
     * to false in the same commit, so an ended flag left by an earlier route does not carry over.
     */
    public static boolean addMeetingIdToTheStaredRoute(Context context,String meetingId, String MOT, String clientName, int motId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY,meetingId);
        edior.putString(STARTED_ROUTE_PREFERENCE_MOT,MOT);
        edior.putInt(STARTED_ROUTE_PREFERENCE_MOT_ID,motId);
        edior.putString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME,clientName);
        edior.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED,false);
        return edior.commit();
    }

    /**
     * Sets only the ended flag; meeting id and the other values stay, so
     * isMeetingIdPresentInTheStartRoutePreference still returns true until
     * clearTheStartedRouteMeetingIdFromTheSharedPreference runs.
     */
    public static boolean setStartedRouteEnded(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED,true);
        return edior.commit();
    }

    /**
     * Defaults to false, so with no route stored this reports not ended.
     */
    public static boolean isStartedRouteEnded(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        return sharedPreferences.getBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED,false);
    }

    /**
     * Returns null when no route has been started or the route file was cleared.
     */
    public static String getMeetingIdFromStartRoutePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY,null);
    }

    /**
     * Returns null when no route mode is stored.
     */
    public static String getMOTFromStartRoutePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getString(STARTED_ROUTE_PREFERENCE_MOT,null);
    }
    /**
     * Returns 0 when no route is stored, which cannot be told apart from a stored mode id of 0.
     */
    public static final int getMOT_ID_FromStartRoutePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getInt(STARTED_ROUTE_PREFERENCE_MOT_ID,0);
    }

    /**
     * Returns "" rather than null when no client name is stored, so callers can display it
     * directly.
     */
    public static String getClientNameFromStartRoutePreference(Context context){
        String clientName = "";
        if(context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE) !=null){
            SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
            clientName = sharedPreferences.getString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME,"");
        }
        return clientName;
    }

    /**
     * True exactly when a meeting id is stored, whatever the ended flag says; pair it with
     * isStartedRouteEnded to tell an active route from a finished one.
     */
    public static boolean isMeetingIdPresentInTheStartRoutePreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return false;
        }
        if(sharedPreferences.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY,null) == null){
            return false;
        }else
            return true;
    }

    /**
     * Clears the whole route file, including the ended flag, so after this isStartedRouteEnded
     * returns false and no meeting id is present.
     */
    public static boolean clearTheStartedRouteMeetingIdFromTheSharedPreference(Context context){
         SharedPreferences sharedPreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return true;
        }else  if(sharedPreferences.getAll().isEmpty()) {

            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Clears the session-related files by calling seven methods joined with &&. Java evaluates
     * them left to right and stops at the first false, so one failed commit leaves the later files
     * untouched and the result is false. The timestamp, location-permission, signal, Firebase
     * token and random-number files are not cleared here.
     */
    public static boolean deleteAllSharedPreferences(Context context){
        // Order matters: a failure here skips everything after it, so the session file and the
        // service-running flag are the last to be cleared.
        if(
                PreferenceUtils.clearTempLocCachePreference(context) &&
                        PreferenceUtils.clearScreenSharingPreference(context) &&
                        PreferenceUtils.clearLastSubmitedAddress(context) &&
                PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context) &&
                PreferenceUtils.setUserHasCheckedOut(context) &&
                PreferenceUtils.clearUserPreference(context) &&
                PreferenceUtils.clearTheCheckInOutServiceRunningSharedPreference(context)){
            return true;
        }else
            return false;
    }


    /**
     * Overwrites the signal status with apply, so the in-memory value changes at once and the disk
     * write happens in the background.
     */
    public static void addlatestSignalStatusToPref(Context context,String signalStatus){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(SIGNAL_STATUS_VALUE_KEY,signalStatus);

        edior.apply();
    }

    /**
     * Returns the stored signal status, or "NA" when none has been stored.
     */
    public static String getlatestSignalStatus(Context context){
        String signalStatus = "";

        if(context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,MODE_PRIVATE) != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,MODE_PRIVATE);
            // The "NA" default is only returned, not written; the file stays empty until
            // addlatestSignalStatusToPref runs.
            signalStatus = sharedPreferences.getString(SIGNAL_STATUS_VALUE_KEY,"NA");
        }else {
            signalStatus = "NA";
            PreferenceUtils.addlatestSignalStatusToPref(context,"NA");
        }
        return signalStatus;
    }



    /**
     * Overwrites the single stored token with a synchronous commit and returns its success.
     */
    public static boolean addFirebaseTokenToSharedPreference(Context context,String token){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(FIREBASE_TOKEN_PREFERENCE_KEY,token);
        return edior.commit();
    }

    /**
     * Returns "" instead of null when no token is stored; deleteAllSharedPreferences does not
     * clear it.
     */
    public static String getFirebaseTokenFromTheSharedPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return "";
        }else {
        return   sharedPreferences.getString(FIREBASE_TOKEN_PREFERENCE_KEY,"");
        }

    }


    /**
     * Stores the value with apply; later reads in this process see it at once, even before the
     * background disk write finishes.
     */
    public static void addOTPvalueToSharedPreference(Context context,String otp){
        SharedPreferences sharedPreferences = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(RANDOM_NO_PREFERENCE_VALUE,otp);
        edior.apply();
    }

    /**
     * Returns null when nothing has been stored; the value survives deleteAllSharedPreferences.
     */
    public static String getOTPvalueFromPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME,MODE_PRIVATE);
       return   sharedPreferences.getString(RANDOM_NO_PREFERENCE_VALUE,null);

    }


    /**
     * Writes the running flag and its label in one commit so readers never see one updated without
     * the other; a null label removes the label key.
     */
    public static boolean setCheckInOutServiceRunning(Context context, boolean isRunning, String whatIsRunning){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY,isRunning);
        edior.putString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY,whatIsRunning);
        return edior.commit();
    }

    /**
     * Returns false when nothing is stored, so with no flag written getIsUserCheckedInManually
     * goes on to check the attendance id.
     */
    public static boolean isCheckInOutServiceRunning(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return false;
        }else {
            return   sharedPreferences.getBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY,false);
        }
    }

    /**
     * Returns the label from the last setCheckInOutServiceRunning call, or null; the label stays
     * stored even after the flag is set back to false.
     */
    public static String isWhatRunningInCheckInAndOut(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY,null);
    }

    /**
     * Clears and commits every time; unlike the other clear methods, it does not skip the write
     * when the file is already empty.
     */
    public static boolean clearTheCheckInOutServiceRunningSharedPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.clear();
        return edior.commit();
    }


    /**
     * Saves the login session: fourteen values in one apply, so nothing reports whether the disk
     * write failed. The declined-version key is not touched, so a declined version name stays
     * across a new login until clearUserPreference runs.
     */
    public static void addUserPreferences(Context context, String mobileNo, String email, String fullName, String profilePic,
                                          String user_id, String days_left,
                                          String role_id, String roleName, String reg_id, String subcription_id, String sim_data, boolean isRemindersSet, int reminderTime,String appSession
                                           ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(SESSION_PREFERENCE_MOBILE_NO, mobileNo);
        edior.putString(SESSION_PREFERENCE_EMAIL, email);
        edior.putString(SESSION_PREFERENCE_FULLNAME, fullName);
        edior.putString(SESSION_PREFERENCE_PROFILE_PIC,profilePic);
        edior.putString(SESSION_PREFERENCE_USER_ID, user_id);
        edior.putString(SESSION_PREFERENCE_DAYS_LEFT, days_left);
        edior.putString(SESSION_PREFERENCE_ROLE_ID, role_id);
        edior.putString(SESSION_PREFERENCE_ROLE_NAME, roleName);
        edior.putString(SESSION_PREFERENCE_REG_ID, reg_id);
        edior.putString(SESSION_PREFERENCE_SUBSCRIPTION_ID, subcription_id);
        edior.putString(SESSION_PREFERENCE_SIM_DATA,sim_data);
        edior.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN,isRemindersSet);
        edior.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT,reminderTime);
        edior.putString(SESSION_PREFERENCE_APP_SESSION,appSession);
        edior.apply();
    }

    /**
     * Clears the whole session file, so the reminder settings, days left and declined version name
     * go along with the user id.
     */
    public static boolean clearUserPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.clear();
        return edior.commit();
    }


    /**
     * Returns null when no session is stored; checkUserisLogedin relies on the same key.
     */
    public static String getUserIdFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_USER_ID,null);
    }

    /**
     * Returns the stored full name, or null when logged out.
     */
    public static String getUserNameFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_FULLNAME,null);
    }

    /**
     * Returns days left as the string last written by addUserPreferences or
     * addLeftDaysToSharedPreference, or null.
     */
    public static String getDaysLeftFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_DAYS_LEFT,null);
    }

    /**
     * Returns the role id, not the role name; the stored role name is not read by any method here.
     */
    public static String getRoleFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_ROLE_ID,null);
    }

    /**
     * Returns the stored SIM data string, or null when logged out.
     */
    public static String getSimDataFromPreference(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_SIM_DATA,null);

    }

    /**
     * Returns the stored subscription id, or null when logged out.
     */
    public static String getsubscriptionIdFromThePreference(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_SUBSCRIPTION_ID,null);

    }

    /**
     * Logged in means a user id is stored, and any non-null string counts. Because
     * addUserPreferences uses apply, this returns true right after that call even before the disk
     * write finishes.
     */
    public static boolean  checkUserisLogedin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        if(sharedPreferences.getString(SESSION_PREFERENCE_USER_ID,null) != null){
           return true;
        }else {
            return false;
        }
    }

    /**
     * Parameters are ordered lat, lng, address, with the Context last, unlike the other methods;
     * all three values go in one commit.
     */
    public static boolean addLastSubmitedAddress(String lat ,String lng, String lastSubmitedAddress, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY , lat);
        edior.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY , lng);
        edior.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY,lastSubmitedAddress);
        return edior.commit();
    }

    /**
     * Returns null when no address is stored, even if lat or lng keys exist; otherwise fills a
     * model whose lat and lng may each be null.
     */
    public static LastSubmitedModel getThelastSubmitedAddress(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences==null){
            return null;
        }
        // The model is created before the presence check, so on a miss it is simply discarded.
        LastSubmitedModel model = new LastSubmitedModel();
        if(sharedPreferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY,null)==null){
            return null;
        }
        else {
            model.setLastSubmitedAddress(sharedPreferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY,null));
            model.setLastSubmitedAddressLat(sharedPreferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY,null));
            model.setLastSubmitedAddressLng(sharedPreferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY,null));
            return model;
        }
    }

    /**
     * Clears the last submitted location; an empty file returns true without a write.
     */
    public static  boolean clearLastSubmitedAddress(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedPreferences == null){
            return true;
        }else  if(sharedPreferences.getAll().isEmpty()) {
            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Updates only the reminder flag in the session file, leaving the other login values in place;
     * apply gives no result.
     */
    public static void changeTheUserReminderSubscription(Context context, boolean isRemindersSet){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN,isRemindersSet);
        edior.apply();
    }

    /**
     * Updates only the reminder int, stored exactly as given.
     */
    public static void changeUserMeetReminderValue(Context context, int reminderTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT,reminderTime);
        edior.apply();
    }

    /**
     * Defaults to false when no session or no reminder value is stored.
     */
    public static boolean isUserSubScribedToReminder(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return  sharedPreferences.getBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN,false);
    }

    /**
     * Defaults to 0 when no reminder value is stored.
     */
    public static int getMeetingReminderMin(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return  sharedPreferences.getInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT,0);
    }

    /**
     * Updates only days left in the session file, with a commit whose success is returned.
     */
    public static boolean addLeftDaysToSharedPreference(Context context,String daysLeft){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(SESSION_PREFERENCE_DAYS_LEFT,daysLeft);
        return edior.commit();
    }

    /**
     * Returns "" rather than null when no app session value is stored.
     */
    public static String getTheAppSessionPreference(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return  sharedPreferences.getString(SESSION_PREFERENCE_APP_SESSION,"");
    }

    /**
     * Stores the declined version name under the UPDATED_NEW_VERSION key with a commit; it is kept
     * until the session file is cleared.
     */
    public static boolean addDeclineVersionToSharedPreference(Context context, String versionName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edior = sharedPreferences.edit();
        edior.putString(SESSION_PREFERENCE_UPDATED_NEW_VERSION,versionName);
        return edior.commit();
    }


    /**
     * Returns "" when no version has been declined or the session file was cleared.
     */
    public static String getDeclineVersionName(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,MODE_PRIVATE);
        return   sharedPreferences.getString(SESSION_PREFERENCE_UPDATED_NEW_VERSION,"");

    }

}
