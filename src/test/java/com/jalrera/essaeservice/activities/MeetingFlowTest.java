/*
 * Walks through one meeting across its screens. The screens are the Meetings tab in
 * NavigationActivity, MeetingDetails, then either Directions and DistanceTravelled or the skip
 * path through SkipDirection, and finally MeetingStatus. Each screen is built from the intent the
 * one before it started, and device fixes are fed in with gpsFix. The route's state is kept in
 * PreferenceUtils and carried from screen to screen. It holds the meeting id, the mode of travel
 * and whether the route has ended, and the tests both set and read it. Statuses are queued in
 * OfflineDatabase, and MeetingStatusPostService posts them. The results are then checked both on
 * the server and in the broadcasts the app sends.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.services.apipostservices.MeetingStatusPostService;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Running a meeting of Sunrise Traders (meeting 1, client at 12.9756, 77.6050), screen by screen,
 * each started with the intent the screen before it sends.
 */
public class MeetingFlowTest extends AppTestBase {

    @Test
    public void aPendingMeetingOpensItsDetailsAndDirectionsStartsAndEndsItsRoute() throws Exception {
        signIn();
        checkIn();
        NavigationActivity nav = startNavigation().get();
        // The Meetings tab lists four of today's meetings. The second row opens meeting 1's
        // details.
        RecyclerView list = shownList((RecyclerView) tab(nav, R.id.navigation_meeting).findViewById(R.id.fragment_meeting_recycleview_id), 4);
        list.getChildAt(1).findViewById(R.id.meeting_list_linear_layout).performClick();
        idle();

        MeetingDetails details = Robolectric.buildActivity(MeetingDetails.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        assertEquals("Sunrise Traders's details", details.getSupportActionBar().getTitle());
        assertEquals("14 MG Road, Bengaluru 560001", text(details, R.id.activity_meeting_details_client_address_id));
        assertEquals("9845000001", text(details, R.id.activity_meeting_details_client_phno_id));
        Spinner modes = ((LabelledSpinner) details.findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner();
        // Waits for the five travel modes. Position 1 is Bike, the mode used later.
        await(() -> modes.getCount() == 5);
        assertEquals("Bike", modes.getItemAtPosition(1).toString());
        gpsFix(12.9700, 77.6000);
        // After the fix, the screen looks up an address and shows it as the current location.
        await(() -> text(details, R.id.activity_meeting_details_current_loc_address_id).equals("14 MG Road, Bengaluru 560001"));
        details.findViewById(R.id.activity_meeting_details_call_button_id).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845000001", call.getDataString());
        // Bike is selected before Directions starts, so the mode travels in the intent.
        modes.setSelection(1);
        idle();
        details.findViewById(R.id.activity_meeting_details_direction_button_id).performClick();

        Directions directions = Robolectric.buildActivity(Directions.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // A one-element array lets the getMapAsync callback hand the map back out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) directions.getSupportFragmentManager().findFragmentById(R.id.activity_direction_maps_id)).getMapAsync(m -> map[0] = m);
        idle();
        gpsFix(12.9700, 77.6000);
        // Two markers appear once the fix arrives. The second is the client's, and its snippet
        // gives the route's distance and time.
        await(() -> map[0].getMarkers().size() == 2);
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        // The route starts at the device fix and ends at the client's longitude.
        assertEquals(12.97, route.get(0).latitude, 1e-5);
        assertEquals(77.605, route.get(route.size() - 1).longitude, 1e-5);
        Marker client = map[0].getMarkers().get(1);
        assertEquals("Client Location", client.getTitle());
        assertEquals("Distance : 825 m, Time : 2 mins", client.getSnippet());

        TextView button = directions.findViewById(R.id.activity_direction_button_id);
        assertEquals("Start Route", button.getText().toString());
        button.performClick();
        await(() -> "End Route".equals(button.getText().toString()));
        assertEquals("Route started", ShadowToast.getTextOfLatestToast());
        // Starting the route stores meeting 1 as the started route and sends a geofence broadcast.
        // That broadcast marks a start and targets the client's coordinates within this package.
        assertEquals("1", PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        Intent geofence = broadcasts("GEO_FENCE_BROADCAST_ACTION").get(0);
        assertTrue(geofence.getBooleanExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false));
        assertEquals(12.9756, geofence.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(77.6050, geofence.getDoubleExtra("LNG", 0), 1e-9);
        assertEquals(app.getPackageName(), geofence.getPackage());

        // A second tap ends the route and, once that completes, starts DistanceTravelled with the
        // looked-up address. The server's claims then list meeting 1 as Started from the fix's
        // latitude.
        button.performClick();
        await(() -> shadowOf(directions).peekNextStartedActivity() != null);
        Intent toDistance = shadowOf(directions).getNextStartedActivity();
        assertEquals(DistanceTravelled.class.getName(), toDistance.getComponent().getClassName());
        assertEquals("14 MG Road, Bengaluru 560001", toDistance.getStringExtra("currentLoc"));
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
        assertTrue(serverPost("PostMeetingDetailsForClaims", "UserId=1&FromDate=" + CommonFunc.getTodayDate())
                .contains("\"MeetingID\":\"1\",\"Status\":\"Started\",\"StartLatitude\":\"12.97\""));
    }

    @Test
    public void theDistanceAndAFollowUpStatusAreQueuedPostedAndShownInTheList() throws Exception {
        signIn();
        checkIn();
        // As the route's start and end left them (the check-in at Cubbon Park is where the route began).
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "1", "Bike", "Sunrise Traders", 1);
        PreferenceUtils.setStartedRouteEnded(app);
        Intent toDistance = new Intent(app, DistanceTravelled.class).putExtra("MEETING_MODEL", meeting())
                .putExtra("currentLoc", "14 MG Road, Bengaluru 560001").putExtra("currentLat", 12.9755).putExtra("currentLng", 77.6049);

        DistanceTravelled distance = Robolectric.buildActivity(DistanceTravelled.class, toDistance).setup().get();
        // The distance shows 1.20 km and the time stays NA for this route.
        await(() -> text(distance, R.id.fragment_show_time_distance_id).equals("1.20 km"));
        assertEquals("NA", text(distance, R.id.fragment_show_time_time_id));
        distance.findViewById(R.id.fragment_show_time_dest_next_button).performClick();

        MeetingStatus status = Robolectric.buildActivity(MeetingStatus.class, shadowOf(distance).getNextStartedActivity()).setup().get();
        ((LabelledSpinner) status.findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().setSelection(2);
        idle();
        status.findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id).performClick();
        // 14:05 is shown as 2:05PM, the time the new meeting carries.
        pickTime(14, 5);
        status.findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id).performClick();
        // The follow-up day is today plus 3 days. The new pending meeting is listed on that day.
        String followUp = pickDate(3);
        ((TextView) status.findViewById(R.id.fragment_uplode_meet_result_notes_id)).setText("Wants a demo");
        status.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        idle();
        // Submitting waits for a device fix, so the test feeds one before it expects
        // NavigationActivity.
        gpsFix(12.9757, 77.6051);
        await(() -> shadowOf(status).peekNextStartedActivity() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getPackageName(), broadcasts("GEO_FENCE_BROADCAST_ACTION").get(0).getPackage());
        OfflineDatabase queue = new OfflineDatabase(app);
        // The status is queued offline as not yet posted. Running the service posts it, and the
        // sync broadcast marks the end of that work.
        assertEquals(1, queue.getMeetingStatusCount(false));
        runStarted(MeetingStatusPostService.class);
        await(() -> !broadcasts("SYNC_RECEIVER_ACTION").isEmpty());
        // Both the unposted and the posted counts are zero, so the queue is empty. The route's
        // meeting id is also cleared.
        assertEquals(0, queue.getMeetingStatusCount(false) + queue.getMeetingStatusCount(true));
        assertNull(PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        // Today's meeting now has status Follow up with Bike as its mode. A new pending meeting is
        // created on the follow-up day at 2:05PM.
        MeetingModel done = meetings(CommonFunc.getTodayDate())[0];
        assertEquals("Follow up", done.getStatus());
        assertEquals("Bike", done.getMOT());
        MeetingModel next = meetings(followUp)[0];
        assertEquals("Sunrise Traders 2:05PM Pending", next.getFullName() + " " + next.getOnTime() + " " + next.getStatus());
        // The claims record for meeting 1 now carries an out time in the form hh:mm AM or PM.
        assertTrue(serverPost("PostMeetingDetailsForClaims", "UserId=1&FromDate=" + CommonFunc.getTodayDate())
                .matches(".*\"MeetingID\":\"1\".*\"OutTime\":\"\\d\\d:\\d\\d [AP]M\".*"));
    }

    @Test
    public void skipStartsAndEndsTheRouteNearTheClientAndOtherwiseGoesThroughSkipDirection() throws Exception {
        signIn();
        checkIn();
        MeetingDetails details = Robolectric.buildActivity(MeetingDetails.class,
                new Intent(app, MeetingDetails.class).putExtra("MEETING_MODEL", meeting())).setup().get();
        Spinner modes = ((LabelledSpinner) details.findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner();
        await(() -> modes.getCount() == 5);
        // With the modes in, the screen is free while its address is looked up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // This fix lies about 4 km from the client, which sends the skip path through
        // SkipDirection.
        gpsFix(12.9400, 77.6000);
        await(() -> text(details, R.id.activity_meeting_details_current_loc_address_id).length() > 0);
        // Position 2 is Car, the mode the route preference later holds.
        modes.setSelection(2);
        idle();

        details.findViewById(R.id.activity_meeting_details_skip_button_id).performClick();
        idle();
        // The clock moves 10 s ahead, and a second fix follows, before the skip goes on to the
        // next screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        gpsFix(12.9401, 77.6001);
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        SkipDirection skip = Robolectric.buildActivity(SkipDirection.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("You are 4.0 kms far from this client location.", text(skip, R.id.skipDirection_text_message_id));
        TextView go = skip.findViewById(R.id.skipDirection_button_id);
        assertEquals("Go", go.getText().toString());
        // Go starts the route and sends the client's geofence. Reached then ends the route and
        // opens MeetingStatus.
        go.performClick();
        await(() -> "Reached".equals(go.getText().toString()));
        Intent geofence = broadcasts("GEO_FENCE_BROADCAST_ACTION").get(0);
        assertEquals(12.9756, geofence.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(77.6050, geofence.getDoubleExtra("LNG", 0), 1e-9);
        assertEquals(app.getPackageName(), geofence.getPackage());
        go.performClick();
        await(() -> shadowOf(skip).peekNextStartedActivity() != null);
        assertEquals(MeetingStatus.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
        assertEquals("Car", PreferenceUtils.getMOTFromStartRoutePreference(app));

        // With the route cleared, a skip taken from a fix beside the client goes straight to
        // MeetingStatus. It starts and ends the route for meeting 1 on the way.
        PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(app);
        details.findViewById(R.id.activity_meeting_details_skip_button_id).performClick();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        gpsFix(12.9757, 77.6051);
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(MeetingStatus.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
    }

    @Test
    public void aStatusIsRefusedWithoutAChoiceOrAFollowUpWithoutDateOrTime() throws Exception {
        signIn();
        checkIn();
        MeetingStatus status = Robolectric.buildActivity(MeetingStatus.class,
                new Intent(app, MeetingStatus.class).putExtra("MEETING_MODEL", meeting())).setup().get();
        // With no status chosen, submitting is refused.
        status.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        assertEquals("Please select meeting status", ShadowToast.getTextOfLatestToast());

        ((LabelledSpinner) status.findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().setSelection(2);
        idle();
        TextView time = status.findViewById(R.id.fragment_uplode_meet_result_followup_stub_from_date_id);
        TextView date = status.findViewById(R.id.fragment_uplode_meet_result_followup_stub_to_date_id);
        // Only the time is filled, so the missing date is reported. Then only the date is filled,
        // so the missing time is reported.
        time.setText("2:05PM");
        status.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        assertEquals("Please enter follow-up  date", ShadowToast.getTextOfLatestToast());
        time.setText("");
        date.setText(CommonFunc.getTodayDate());
        status.findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        assertEquals("Please enter follow-up time", ShadowToast.getTextOfLatestToast());
        // No status reached the offline queue.
        assertEquals(0, new OfflineDatabase(app).getMeetingStatusCount(false));
    }

    @Test
    public void directionsStartsARouteOnlyFromAFixAndAMeetingWithoutCoordinatesGetsNoGeofence() throws Exception {
        signIn();
        checkIn();
        MeetingModel meeting = meeting();
        // Empty client coordinates give no client address and no geofence.
        meeting.setLatitude("");
        meeting.setLongitude("");
        setGps(false);
        ActivityController<Directions> controller = Robolectric.buildActivity(Directions.class, new Intent(app, Directions.class)
                .putExtra("MEETING_MODEL", meeting).putExtra("MOT", "Bike").putExtra("MOT_Id", 1)).setup();
        idle();
        // GPS is off: the screen opens the location settings, and a tap on the way back has no fix
        TextView button = controller.get().findViewById(R.id.activity_direction_button_id);
        button.performClick();
        // With GPS off there is no fix yet, so starting the route is refused with this dialog.
        assertEquals("Unable to detect your location", dialogMessage());

        setGps(true);
        // The lifecycle is cycled as when coming back from the location settings, now with GPS on.
        controller.pause().stop().restart().start().resume();
        idle();
        gpsFix(12.9700, 77.6000);
        // The fix arrives, but the client address is missing, so the screen reports that.
        assertEquals("No client address found.", dialogMessage());
        button.performClick();
        // The route still starts, yet no geofence broadcast is sent without coordinates.
        await(() -> "End Route".equals(button.getText().toString()));
        assertTrue(broadcasts("GEO_FENCE_BROADCAST_ACTION").isEmpty());
    }

    @Test
    public void aStatusStillAwaitingItsFixListensNoLongerOnceTheScreenIsClosed() throws Exception {
        signIn();
        checkIn();
        ActivityController<MeetingStatus> controller = Robolectric.buildActivity(MeetingStatus.class,
                new Intent(app, MeetingStatus.class).putExtra("MEETING_MODEL", meeting())).setup();
        ((LabelledSpinner) controller.get().findViewById(R.id.fragment_meeting_status_status_spinner_id)).getSpinner().setSelection(1);
        idle();
        // Status 1 is chosen and submitted, so the screen waits for a fix with one registered
        // location listener.
        controller.get().findViewById(R.id.fragment_uplode_meet_result_submit_button).performClick();
        idle();
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, device.getLocationUpdateListeners().size());
        // Closing the screen must remove that listener, even after the 15 s wait has passed.
        controller.pause().stop().destroy();
        // past the 15 s after which the screen would turn to the fused provider
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    /** User 1's meetings of the day as the server lists them to the Meetings tab. */
    private MeetingModel[] meetings(String day) throws Exception {
        // Asks the server for user 1's meetings on the given day and parses the JSON reply into an
        // array with Gson.
        return new Gson().fromJson(serverPost("PostMeetingCount", "UserId=1&FromDate=" + day), MeetingModel[].class);
    }

    /** Today's meeting 1, pending. */
    private MeetingModel meeting() throws Exception {
        // The first of today's meetings is meeting 1, the one these tests run.
        return meetings(CommonFunc.getTodayDate())[0];
    }
}
