/*
 * Follows a started meeting route through its geofence. The route is posted to the server and
 * stored in preferences, TrackingService is started, and a broadcast sets the start geofence at
 * the client's coordinates. GPS fixes then put the user outside, inside and outside again; each
 * crossing starts GeofenceTrasitionService, which the test runs itself, and it raises a
 * notification and sets the visit's in or out time on the server.
 */
package com.jalrera.essaeservice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class GeofenceTest extends AppTestBase {

    @Test
    public void enteringAndLeavingTheClientsPremisesChecksTheMeetingInAndOut() throws Exception {
        signIn();
        checkIn();
        // The route of meeting 1 (Sunrise Traders, 12.9756, 77.6050) started as Directions starts it.
        serverPost("PostUserGetCordinates", "UserId=1&Latitude=12.97&Longitude=77.6&Location=NA&MeetingID=1&StartPoint=Yes&EndPoint=No&Status=Started");
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "1", "Bike", "Sunrise Traders", 1);
        // Flags 0 and start id 1, as a first start.
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        idle();
        // The broadcast asks for the start geofence at the client's coordinates of meeting 1.
        app.sendBroadcast(new Intent("GEO_FENCE_BROADCAST_ACTION").putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true)
                .putExtra("LAT", 12.9756).putExtra("LNG", 77.6050));
        idle();

        // 12.9810 is 0.0054 degrees of latitude, about 600 m, north of the client, and starts no
        // transition.
        gpsFix(12.9810, 77.6050);
        assertFalse(transitionHandled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // 12.9770 is about 155 m north of the client, and crossing in starts the transition
        // service.
        gpsFix(12.9770, 77.6055);
        assertTrue(transitionHandled());
        assertEquals("You have entered the premises of Sunrise Traders", lastNotification());
        // The in time is set on the server after the transition, so the test waits for it while
        // the out time is still empty.
        await(() -> !visit().get("InTime").getAsString().isEmpty());
        assertEquals("", visit().get("OutTime").getAsString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // 12.9900 is about 1.6 km north of the client, and crossing out sets the out time.
        gpsFix(12.9900, 77.6050);
        assertTrue(transitionHandled());
        assertEquals("You have exited the premises of Sunrise Traders", lastNotification());
        await(() -> !visit().get("OutTime").getAsString().isEmpty());
    }

    /** Runs the transition service the geofence started, if it started one. */
    private boolean transitionHandled() {
        Intent started;
        // Started services are only recorded, so the queue is drained: other services are
        // discarded, and the first transition service found is built and its onHandleIntent called
        // directly.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(GeofenceTrasitionService.class.getName())) {
                Robolectric.buildService(GeofenceTrasitionService.class, started).create().get().onHandleIntent(started);
                return true;
            }
        }
        return false;
    }

    /** The text of the transition notification (id 0, each replacing the last). */
    private String lastNotification() {
        // Notifications are looked up by id 0 with no tag.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return String.valueOf(notification.extras.get(Notification.EXTRA_TEXT));
    }

    /** Meeting 1's visit of today as the server keeps it, with its in and out times. */
    private JsonObject visit() throws Exception {
        // Today's visits are fetched from the server, and the one with MeetingID "1" is picked;
        // null comes back when the reply lists none.
        JsonObject reply = new JsonParser().parse(serverPost("PostMeetingDetailsForClaims", "UserId=1&FromDate=" + CommonFunc.getTodayDate())).getAsJsonObject();
        for (JsonElement visit : reply.getAsJsonArray("MeetingDetails")) {
            if (visit.getAsJsonObject().get("MeetingID").getAsString().equals("1")) {
                return visit.getAsJsonObject();
            }
        }
        return null;
    }
}
