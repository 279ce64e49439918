/*
 * Robolectric tests of the Home screen: check-in and check-out through confirming dialogs and
 * their services, the errors of a refused check-out or a failed check-in, the first-run download,
 * the My Visit sheet, and the offer of a newer version. confirm taps a button, answers Yes and
 * returns the service intent Home started; runWithFix then runs that service and supplies a GPS
 * fix. The tests count dialog messages before each step so that since() returns only the messages
 * that step produced. clearConsole resets the version value after each test so it cannot carry
 * into the next.
 */
package com.jalrera.essaeservice.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.services.apipostservices.DirectVisitSaveService;
import com.jalrera.essaeservice.services.apipostservices.DownloadDataService;
import com.jalrera.essaeservice.services.apipostservices.PostCheckInServices;
import com.jalrera.essaeservice.services.apipostservices.PostCheckOutServices;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragmentTest extends AppTestBase {

    /** Taps the button, answers Yes to the question and returns the service Home starts. */
    private Intent confirm(Button button, String question) throws Exception {
        // Clearing earlier starts makes the service returned below the one this tap caused.
        shadowOf(app).clearStartedServices();
        button.performClick();
        idle();
        assertEquals(question, dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The service start can follow the button press, so it is waited for before being taken.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the service Home started, as the system would, and lets it take a fix. */
    private void runWithFix(Class<? extends PostCheckInServices> type, Intent intent, double lat, double lng) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // create() then startCommand(0, 1) runs the service the way the system would, with flags 0
        // and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // The main looper's clock is moved 10 seconds ahead so that delayed work runs before the
        // fix is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        gpsFix(lat, lng);
    }

    /** The messages of the dialogs shown since the first count of them. */
    private static List<String> since(int count) {
        List<String> all = dialogMessages();
        // subList returns only the messages after the first count of them. For example, with 3
        // shown before and 4 now, it returns just the fourth.
        return all.subList(count, all.size());
    }

    /** The messages of the dialogs shown so far, oldest first. */
    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // android.R.id.message holds an alert's message text. Dialogs without that view are
            // skipped.
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    @Test
    public void checkInAndCheckOutFromHome() throws Exception {
        signIn();
        ActivityController<NavigationActivity> navigation = startNavigation();
        Button button = navigation.get().findViewById(R.id.fragment_home_check_in_out);
        assertEquals("Check-In", button.getText().toString());

        Intent checkIn = confirm(button, "Do you want to check-in ?");
        assertEquals("Checking-In...", button.getText().toString());
        // The count taken before the service runs lets since(shown) hold exactly the one success
        // message.
        int shown = dialogMessages().size();
        runWithFix(PostCheckInServices.class, checkIn, 12.9716, 77.5946);
        await(() -> "Check-Out".equals(button.getText().toString()));
        idle();
        assertEquals(Collections.singletonList("Successfully checked-in"), since(shown));
        JsonObject attendance = server.stored("attendance").get(0);
        assertEquals("12.9716", attendance.get("Latitude").getAsString());
        // The attendance id kept in preferences matches the one the server stored.
        assertEquals(attendance.get("AttendanceID").getAsString(), PreferenceUtils.getCheckedInUserAttenceId(app));
        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService.class.getName(), tracking.getComponent().getClassName());
        // Check-in starts tracking with the attendance id as an extra.
        assertEquals(attendance.get("AttendanceID").getAsString(), tracking.getStringExtra("ATTENDENCE_ID"));

        // A rotation recreates the main screen: the check-out's result reaches the Home it shows.
        navigation.recreate();
        Button shownButton = navigation.get().findViewById(R.id.fragment_home_check_in_out);
        Intent checkOut = confirm(shownButton, "Do you want to check-out ?");
        assertEquals("Checking-Out...", shownButton.getText().toString());
        shown = dialogMessages().size();
        runWithFix(PostCheckOutServices.class, checkOut, 12.9800, 77.6000);
        await(() -> "Check-In".equals(shownButton.getText().toString()));
        idle();
        assertEquals(Collections.singletonList("Successfully checked-out"), since(shown));
        // The fix 12.9800 is stored by the server as "12.98".
        assertEquals("12.98", server.stored("attendance").get(0).get("OutLatitude").getAsString());
        assertNull(PreferenceUtils.getCheckedInUserAttenceId(app));
        // Check-out clears the attendance id and stops the tracking service.
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRefusedCheckOutOrFailedCheckInShowsOnlyItsError() throws Exception {
        signIn();
        checkIn();
        // A started meeting on the route makes the server or app refuse the check-out.
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "1", "Bike", "Green Leaf Stores", 1);
        ActivityController<NavigationActivity> controller = startNavigation();
        Button button = controller.get().findViewById(R.id.fragment_home_check_in_out);
        assertEquals("Check-Out", button.getText().toString());

        Intent checkOut = confirm(button, "Do you want to check-out ?");
        int shown = dialogMessages().size();
        runWithFix(PostCheckOutServices.class, checkOut, 12.9716, 77.5946);
        await(() -> "Check-Out".equals(button.getText().toString()));
        idle();
        assertEquals(Collections.singletonList("Please finish the started meetings then checkout"), since(shown));
        // The refused check-out stores no attendance, stops no service and leaves the button on
        // "Check-Out".
        assertEquals(0, server.stored("attendance").size());
        assertNull(shadowOf(app).getNextStoppedService());

        PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(app);
        PreferenceUtils.setUserHasCheckedOut(app);
        // Pausing and resuming lets Home show the checked-out state again, so the same button now
        // offers check-in.
        controller.pause().resume();
        // Requests go to loopback port 1, where nothing answers, so the check-in fails with error
        // code 11.
        System.setProperty("essae.server", "http://127.0.0.1:1");
        Intent checkIn = confirm(button, "Do you want to check-in ?");
        shown = dialogMessages().size();
        runWithFix(PostCheckInServices.class, checkIn, 12.9800, 77.6000);
        await(() -> "Check-In".equals(button.getText().toString()));
        idle();
        assertEquals(Collections.singletonList("Please check your internet connection and try again. Error code 11"), since(shown));
        // A failed check-in starts no tracking service.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void firstRunDownloadsClientsAndPurposes() throws Exception {
        signIn();
        // The first run, with no clients stored, begins the download with a waiting dialog.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        idle();
        assertEquals("Downloading clients data... Please wait...", dialogMessage());

        runStarted(DownloadDataService.class);
        await(() -> "Clients list downloaded".equals(dialogMessage()));
        assertEquals(1, broadcasts("DATA_DOWNLOAD_LISNER_BROADCAST_NAME").size());
        OfflineDatabase database = new OfflineDatabase(app);
        // The download stores the server's 5 clients and 4 purposes and sends one download
        // broadcast.
        assertEquals(5, database.getClientsFromDBCount());
        assertEquals(4, database.getPurposesFromDBCount());
    }

    @Test
    public void myVisitIsQueuedThenPostedAndItsMistakesAreCaught() throws Exception {
        signIn();
        NavigationActivity activity = startNavigation().get();
        View myVisit = activity.findViewById(R.id.fragment_my_visit_button_id);
        myVisit.performClick();
        idle();
        // Without a check-in, My Visit only asks the user to check in.
        assertNotNull(findText(activity.getWindow().getDecorView(), "Please check-in to continue"));

        checkIn();
        myVisit.performClick();
        idle();
        assertEquals("Do you want to mark this place as visited ?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        gpsFix(12.9756, 77.6050);
        // The one-element array lets the polling lambda store the sheet it finds.
        MyVisitFragment[] sheet = new MyVisitFragment[1];
        await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MyVisitFragment) {
                    sheet[0] = (MyVisitFragment) fragment;
                }
            }
            return sheet[0] != null && sheet[0].getView() != null;
        });
        View view = sheet[0].getView();
        assertEquals("Current Address : 14 MG Road, Bengaluru 560001",
                ((TextView) view.findViewById(R.id.fragment_my_visit_current_address_textview_id)).getText().toString());
        Spinner modes = ((LabelledSpinner) view.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner();
        View save = view.findViewById(R.id.fragment_my_visit_dialog_button_id);
        save.performClick();
        assertEquals("Please select mode of travel", ShadowToast.getTextOfLatestToast());
        // Spinner position 2 reaches the server as "Car" with MotID "2".
        modes.setSelection(2);
        save.performClick();
        assertEquals("Please enter the remark", ShadowToast.getTextOfLatestToast());
        // Both refused saves leave the visit queue empty.
        assertEquals(0, new OfflineDatabase(app).getDirectVisitCount(false));

        ((EditText) view.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Met the owner");
        save.performClick();
        idle();
        assertEquals("Saved", dialogMessage());
        assertEquals(1, new OfflineDatabase(app).getDirectVisitCount(false));
        runStarted(DirectVisitSaveService.class);
        await(() -> new OfflineDatabase(app).getDirectVisitCount(false) == 0);
        JsonObject visit = server.stored("visits").get(0);
        assertEquals("Met the owner", visit.get("Remarks").getAsString());
        assertEquals("Car", visit.get("ModeOfTravel").getAsString());
        assertEquals("2", visit.get("MotID").getAsString());
        // The visit starts at the stored last address, while its end is the address and latitude
        // of the fix.
        assertEquals("Cubbon Park, Bengaluru 560001 12.9716", visit.get("Location").getAsString() + " " + visit.get("Latitude").getAsString());
        assertEquals("14 MG Road, Bengaluru 560001", visit.get("EndLocation").getAsString());
        assertEquals("12.9756", visit.get("EndLatitude").getAsString());
    }

    @Test
    public void aNewerVersionOnTheConsoleIsOfferedOnHomeUntilTheUserSaysLater() {
        signIn();
        FirebaseRemoteConfig.setConsoleValue("latest_app_version", "1.1");
        startNavigation();
        idle();
        assertEquals("A new version (1.1) of Essae Services is available.", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Answering the negative button records "1.1" as the declined version.
        assertEquals("1.1", PreferenceUtils.getDeclineVersionName(app));

        Robolectric.buildActivity(NavigationActivity.class).setup();
        idle();
        // A later start with "1.1" declined shows no version dialog.
        assertEquals("", dialogMessage());
    }

    @After
    public void clearConsole() {
        // The version value is reset to null so the offer cannot reach a later test.
        FirebaseRemoteConfig.setConsoleValue("latest_app_version", null);
    }
}
