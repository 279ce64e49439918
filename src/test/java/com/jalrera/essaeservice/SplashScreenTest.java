/*
 * Robolectric tests of the launcher screen's start-up. Each test starts from the device that
 * AppTestBase prepares, breaks or changes one condition, launches SplashScreen through
 * launchSplash, and moves time forward with ShadowSystemClock and the main looper to see which
 * screen, settings page or dialog appears. When a test fixes a setting, it calls pause() and
 * resume() on the controller so the screen checks again, and the order of its assertions follows
 * the order in which the screen raises each gate. The last test calls the static auto check-out
 * directly, then checks the preferences, the LAST_CHECK_OUT table, the stopped service and the
 * notification it leaves.
 */
package com.jalrera.essaeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.uservalidating.ReqForMobileNo;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void signedOutUserGoesToThePhoneLoginAfterTheSplash() {
        // launchSplash builds the activity with a MAIN/LAUNCHER intent and idles the looper, so
        // the account checks below run after the work the launch has already posted.
        ActivityController<SplashScreen> controller = launchSplash();
        // The launch is expected to register this sync account and switch on automatic sync for
        // its provider authority.
        Account account = new Account("Essae Services", "com.jalrera.essaeservice");
        assertTrue(Arrays.asList(AccountManager.get(app).getAccountsByType("com.jalrera.essaeservice")).contains(account));
        assertTrue(ContentResolver.getSyncAutomatically(account, "com.jalrera.essaeservice.provider"));

        // 2900 ms is just short of the splash delay, and afterTheSplashDelay adds 3000 ms more, so
        // nothing may start by 2.9 s and the next screen must start by 5.9 s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
        idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        afterTheSplashDelay();
        // No session was stored, so the next screen is the phone-number request, and the splash
        // must already be finishing.
        assertEquals(ReqForMobileNo.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void eachUnmetGateStopsTheStartUntilItIsMet() {
        // Every gate is broken at once: automatic time zone off, usage access ignored, the battery
        // exemption withdrawn and two runtime permissions denied. The test then lifts them one at
        // a time, which fixes the order the screen checks them in: time zone, usage access,
        // battery optimisation, permissions.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        ActivityController<SplashScreen> controller = launchSplash();
        ShadowActivity splash = shadowOf(controller.get());
        // dialogMessage reads the newest dialog that is showing and has a message view, so each
        // step sees only the prompt for the gate under test. Its positive button opens the date
        // settings page with a plain activity start.
        assertEquals("Essae Services " + app.getString(R.string.time_zone_alert), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DATE_SETTINGS, splash.getNextStartedActivity().getAction());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // The pause and resume stand in for the user coming back from settings. With the time zone
        // now automatic, the next unmet gate, usage access, shows its prompt.
        controller.pause().resume();
        idle();
        assertEquals("Please provide Essae Services with Usage access to continue.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Unlike the date settings, usage access settings are started for a result, with request
        // code 10.
        ShadowActivity.IntentForResult usage = splash.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        assertEquals(10, usage.requestCode);

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        idle();
        assertEquals("Dear user, Please Disable battery optimization for Essae Services. To get better performance", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult battery = splash.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, battery.intent.getAction());
        // The exemption is granted before the result is delivered. Even a RESULT_CANCELED result
        // makes the splash finish and start a fresh SplashScreen, and the launch below stands in
        // for that restart.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        splash.receiveResult(battery.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
        assertEquals(SplashScreen.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());

        controller = launchSplash();
        splash = shadowOf(controller.get());
        // On the fresh launch only the two denied permissions remain, and they are requested
        // together, in this order, with request code 10.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(splash.getLastRequestedPermission().requestedPermissions));
        assertEquals(10, splash.getLastRequestedPermission().requestCode);
        // Clearing the queue drops the activities started so far, so the null after the full delay
        // shows that the pending permission request holds back the next screen.
        splash.clearNextStartedActivities();
        afterTheSplashDelay();
        assertNull(splash.getNextStartedActivity());

        // Once the system says a rationale should be shown for the phone-state permission,
        // resuming shows an explanatory dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        controller.pause().resume();
        idle();
        assertTrue(dialogMessage().contains("Please grant the FieldTrack app all permissions"));

        // With both permissions granted, a resume plus the full delay reaches the phone login, as
        // in the signed-out test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume();
        afterTheSplashDelay();
        assertEquals(ReqForMobileNo.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInStartNeedsGpsOnAndStopsAtAMockLocation() {
        // A stored session takes the start down the signed-in path. With GPS off, the location
        // source settings page opens after the delay instead of a next screen.
        signIn();
        setGps(false);
        ActivityController<SplashScreen> controller = launchSplash();
        afterTheSplashDelay();
        Intent resolution = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.getAction());

        setGps(true);
        controller.pause().resume();
        afterTheSplashDelay();
        // After GPS is switched on and the screen resumed, a fix flagged as a mock location makes
        // the splash show a warning with a Settings action.
        Location mock = location(12.97, 77.59);
        mock.setMock(true);
        gpsFix(mock);
        View decor = controller.get().getWindow().getDecorView();
        assertNotNull(findText(decor, "Please Disable fake location"));
        findText(decor, "Settings").performClick();
        // Settings opens the general settings page. Exactly one activity is started, and the
        // splash does not finish.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    /**
     * At start this runs only once the subscription check passes (afterConformAllSuccess), which
     * it never does here, so the test calls it as afterConformAllSuccess does.
     */
    @Test
    public void aCheckInOfAnEarlierDayIsClosedAtStartAndTodaysIsKept() {
        signIn();
        checkIn();
        // The ActivityManager shadow lists TrackingService as running, so the check-out has a
        // service to stop; the stopped-service queue is checked after each call.
        ActivityManager.RunningServiceInfo tracking = new ActivityManager.RunningServiceInfo();
        tracking.service = new android.content.ComponentName(app, TrackingService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(tracking));

        // checkIn() stored a check-in of today, so this call changes nothing: the attendance id
        // stays and no service is stopped.
        SplashScreen.checkAutoCheckOutAppSide(app, false);
        assertEquals("900", PreferenceUtils.getCheckedInUserAttenceId(app));
        assertNull(shadowOf(app).getNextStoppedService());

        // Moving the check-in time back 24 hours puts it on an earlier day, and a started route is
        // stored so the test can see it cleared as well.
        PreferenceUtils.addCheckInTimeToSharedPreference(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "7", "Car", "Green Leaf Stores", 1);
        SplashScreen.checkAutoCheckOutAppSide(app, false);

        Cursor rows = new OfflineDatabase(app).getReadableDatabase().rawQuery("SELECT type FROM LAST_CHECK_OUT", null);
        // Exactly one LAST_CHECK_OUT row is written. Its type begins with today's date, ---A---,
        // today's date again and a space; the rest is not pinned.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertTrue(rows.getString(0).startsWith(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getTodayDate() + " "));
        rows.close();
        // The auto check-out zeroes the check-in timestamp, clears the attendance id and the
        // started route, stops TrackingService, and posts notification 404 under the tag
        // NormalNotification.
        assertEquals(0, PreferenceUtils.getTodayCheckInTimeStamp(app));
        assertNull(PreferenceUtils.getCheckedInUserAttenceId(app));
        assertNull(PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("NormalNotification", 404);
        assertEquals("Hi, You have checked out for the day automatically", shadowOf(notice).getContentText());
    }
}
