package com.jalrera.essaeservice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free port and the server
 * setting points the app at it; the device (Robolectric's shadows) has automatic time and zone,
 * usage access, the battery exemption, the app's permissions, a SIM, GPS on and a battery state.
 * Each test changes only what its job needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer server;

    @Before
    public void startBackendAndDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        System.setProperty("essae.server", server.url());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setSimOperator("40445");
        setGps(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    @After
    public void stopBackend() {
        System.clearProperty("essae.server");
        server.stop();
    }

    /** The session a login of seed user 1 (Asha Rao, field executive) stores: expiry today (0 days left). */
    protected void signIn() {
        PreferenceUtils.addUserPreferences(app, "9876543210", "asha@example.com", "Asha Rao", "asha.png",
                "1", "0", "1", "Field Executive", "token", "101", CommonFunc.formTheSimInfoString(app), false, 10, "111111");
    }

    /**
     * Checked in now at Cubbon Park (a seed point), as a finished check-in leaves it: the attendance
     * id, the time, and the place as the last submitted address (where the next visit starts).
     */
    protected void checkIn() {
        PreferenceUtils.setUserHasCheckedIn(app, "900");
        PreferenceUtils.addCheckInTimeToSharedPreference(app, System.currentTimeMillis());
        PreferenceUtils.addLastSubmitedAddress("12.9716", "77.5946", "Cubbon Park, Bengaluru 560001", app);
    }

    protected void setGps(boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The device reports a GPS fix; fixes of one test must lie 10 s and 10 m apart. */
    protected void gpsFix(double latitude, double longitude) {
        gpsFix(location(latitude, longitude));
    }

    protected void gpsFix(Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** A GPS fix taken now, 5 m accurate. */
    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies of the backend arrive on it. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The main screen, seed client 1 already downloaded (so no first-run download). */
    protected ActivityController<NavigationActivity> startNavigation() {
        new OfflineDatabase(app).addClientToDatabase(new CustomerDataModel(1, "Sunrise Traders", "9845000001",
                "14 MG Road, Bengaluru 560001", "sunrise@example.com", "77.6050", "12.9756", "1", "NewClient"));
        return Robolectric.buildActivity(NavigationActivity.class).setup();
    }

    /** Selects the bottom navigation item and returns the view of the tab it shows. */
    protected View tab(NavigationActivity nav, int item) {
        nav.navigation.setSelectedItemId(item);
        idle();
        return nav.adapter.getItem(((ViewPager) nav.findViewById(R.id.content_base_viewpager_id)).getCurrentItem()).getView();
    }

    /** SplashScreen as the launcher starts it. */
    protected ActivityController<SplashScreen> launchSplash() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return splash;
    }

    protected void afterTheSplashDelay() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        idle();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest dialog. */
    protected void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    /** The message of the latest dialog that shows one, else "". */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(android.R.id.message);
            if (shown.get(i).isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return "";
    }

    /** Sets today + days in the date picker that shows and presses OK; returns that day as dd/MM/yyyy. */
    protected String pickDate(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
    }

    protected void pickTime(int hour, int minute) {
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The TextView under root showing this text (rows, snackbars, sheets), or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list, laid out, once it holds this many rows. */
    protected RecyclerView shownList(RecyclerView list, int rows) throws Exception {
        await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
        });
        return list;
    }

    /** The list of a list screen (leaves, leads, claims and their details share its id), as above. */
    protected RecyclerView shownList(Activity screen, int rows) throws Exception {
        return shownList((RecyclerView) screen.findViewById(R.id.fragment_leave_recycleview_id), rows);
    }

    /** A picker (clients, purposes, products: one list id) started with intent, once its list is filled. */
    protected <T extends Activity> T openPicker(Class<T> type, Intent intent) throws Exception {
        T picker = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return picker;
    }

    /** The text of the picker's row showing it, the list laid out; null when no row shows it. */
    protected static TextView pickerRow(Activity picker, String text) {
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return findText(list, text);
    }

    /** The broadcasts of this action sent so far, oldest first. */
    protected List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** Runs, as the system would, the next service of this type the app starts (passing over others); returns its intent. */
    protected Intent runStarted(Class<? extends Service> type) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
        return started[0];
    }

    /** The backend stand-in's reply to a form post to one of its endpoints: what the server holds. */
    protected String serverPost(String endpoint, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/user/" + endpoint + "/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }
}
