/*
 * Robolectric tests of the sync screen against a test server. One test covers the client download
 * that is offered when local and server client counts differ. Another covers the per-kind rows for
 * queued track points, direct visits, businesses and meeting statuses. The last two cover the
 * error codes shown when uploads fail, and a track point stored while an upload is in flight.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.UserLocDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.services.apipostservices.BUsinessSaveService;
import com.jalrera.essaeservice.services.apipostservices.DirectVisitSaveService;
import com.jalrera.essaeservice.services.apipostservices.MeetingStatusPostService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncActivityTest extends AppTestBase {

    @Test
    public void aClientCountUnlikeTheServersOffersTheDownloadThatReplacesTheLocalClients() throws Exception {
        signIn();
        OfflineDatabase db = new OfflineDatabase(app);
        // One local client is stored, so the local count differs from the five clients the server
        // returns.
        db.addClientToDatabase(new CustomerDataModel(99, "Closed Shop", "9845000099", "NA", "NA", "0.0", "0.0", "1", "NewClient"));
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        View panel = sync.findViewById(R.id.sync_act_offline_clients_list_layout);
        // The offline clients panel appears only once the count comparison has finished, so the
        // test waits for it.
        await(() -> panel.getVisibility() == View.VISIBLE);

        sync.findViewById(R.id.sync_act_offline_clients_list_button).performClick();
        await(() -> panel.getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        for (CustomerDataModel client : db.getClientsFromDB()) {
            names.add(client.getCustomerName() + " " + client.getStatus());
        }
        // Only the server's five clients remain, each with status "1". The locally added "Closed
        // Shop" is gone, so the download replaces rather than merges.
        assertEquals(Arrays.asList("Sunrise Traders 1", "Lakeview Pharma 1", "Metro Hardware 1", "Northgate Foods 1", "Cityline Bakers 1"), names);
    }

    @Test
    public void eachQueuedKindIsSentFromItsRowWhichThenReadsSynced() throws Exception {
        signIn();
        OfflineDatabase db = new OfflineDatabase(app);
        // One item of each queued kind is stored, each unsent (false) with its own id, so each row
        // below reads a count of 1.
        db.addUserLocToDbWhenUserisOffline(point());
        db.addDirectvisitToDatabase(new DirectVisitModel("{\"UserId\":\"1\",\"Status\":\"Completed\",\"FullName\":\"My Visit\","
                + "\"Remarks\":\"Shop closed\",\"ClientID\":\"NA\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", false, "1001"));
        db.addBusinessToDatabase(new DirectVisitModel("{\"UserId\":\"1\",\"ClientID\":\"2\",\"Purpose\":\"Collection\","
                + "\"MOP\":\"Cash\",\"Amount\":\"1500\",\"Remarks\":\"Paid\"}", false, "1002"));
        db.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"1\",\"Status\":\"Completed\",\"Remarks\":\"Order placed\","
                + "\"Attachment\":\"\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", false, "1003"));
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        RecyclerView rows = sync.findViewById(R.id.activity_sync_recycleview_id);
        await(() -> rows.getAdapter() != null);
        // The rows come in a fixed order: track points, direct visits, businesses, meetings. The
        // label texts must match these exactly.
        String[] names = {"1 track data's to sync", "1 direct visit's to sync", "1 Businesses's to sync", "1 meeting's to sync"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(rows, i), R.id.configuration_row_textview_id));
            assertEquals(View.VISIBLE, row(rows, i).findViewById(R.id.configuration_row_button_id).getVisibility());
        }

        // The track row is checked apart from the others, with no service start expected for it.
        // On success its queued points are removed from the database.
        row(rows, 0).findViewById(R.id.configuration_row_button_id).performClick();
        await(() -> "Synced".equals(text(row(rows, 0), R.id.configuration_row_fixed_text_id)));
        assertEquals("Offline data synced successfully", dialogMessage());
        assertEquals(0, db.getUserLocCount());
        assertEquals("12.9716", server.stored("points").get(0).get("Latitude").getAsString());

        // Rows 1 to 3 map in order to these services. Each must be started with the "FromSync"
        // action before its row reads Synced.
        List<Class<? extends Service>> services = Arrays.asList(DirectVisitSaveService.class, BUsinessSaveService.class, MeetingStatusPostService.class);
        for (int i = 1; i <= 3; i++) {
            final int at = i;
            row(rows, i).findViewById(R.id.configuration_row_button_id).performClick();
            assertEquals("FromSync", runStarted(services.get(i - 1)).getAction());
            await(() -> "Synced".equals(text(row(rows, at), R.id.configuration_row_fixed_text_id)));
        }
        assertEquals("Shop closed", server.stored("visits").get(0).get("Remarks").getAsString());
        assertEquals("Paid", server.stored("business").get(0).get("Remarks").getAsString());
        String status = null;
        // The server's meetings may hold more than this one, so the status is taken from the
        // meeting whose MeetingID is "1".
        for (JsonObject meeting : server.stored("meetings")) {
            if (meeting.get("MeetingID").getAsString().equals("1")) {
                status = meeting.get("Status").getAsString();
            }
        }
        assertEquals("Completed", status);
    }

    @Test
    public void aFailedTrackUploadShowsItsErrorCodeAndKeepsTheData() throws Exception {
        signIn();
        OfflineDatabase db = new OfflineDatabase(app);
        db.addUserLocToDbWhenUserisOffline(point());
        // Port 0 lets the system pick a free loopback port, and every request gets a 500 with no
        // body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // From here on, the sync screen's requests are answered by the failing server, as the
        // error codes below show.
        System.setProperty("essae.server", "http://127.0.0.1:" + failing.getAddress().getPort());

        // the client count fails too; the rows are there all the same
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        RecyclerView rows = sync.findViewById(R.id.activity_sync_recycleview_id);
        await(() -> rows.getAdapter() != null);
        // The failing client count shows code 126, yet the rows are still built.
        assertEquals(app.getString(R.string.justErrorCode) + " 126", dialogMessage());

        row(rows, 0).findViewById(R.id.configuration_row_button_id).performClick();
        // An HTTP error on the track upload shows code 81.
        await(() -> dialogMessage().endsWith(" 81"));
        assertEquals(app.getString(R.string.justErrorCode) + " 81", dialogMessage());

        // Once the server is stopped, the connection itself fails. This shows the no-internet
        // message with code 80 instead of 81.
        failing.stop(0);
        row(rows, 0).findViewById(R.id.configuration_row_button_id).performClick();
        await(() -> dialogMessage().endsWith(" 80"));
        assertEquals(app.getString(R.string.noInternetMessage) + " 80", dialogMessage());
        // Both failures leave the stored point and its row count as they were.
        assertEquals(1, db.getUserLocCount());
        assertEquals("1 track data's to sync", text(row(rows, 0), R.id.configuration_row_textview_id));
    }

    @Test
    public void aTrackPointStoredWhileTheUploadIsInFlightStaysForTheNextSync() throws Exception {
        signIn();
        OfflineDatabase db = new OfflineDatabase(app);
        db.addUserLocToDbWhenUserisOffline(point());
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        RecyclerView rows = sync.findViewById(R.id.activity_sync_recycleview_id);
        await(() -> rows.getAdapter() != null);
        row(rows, 0).findViewById(R.id.configuration_row_button_id).performClick();
        // tracking stores the next point before the server has answered
        db.addUserLocToDbWhenUserisOffline(point());
        await(() -> "Offline data synced successfully".equals(dialogMessage()));
        assertEquals(1, server.stored("points").size());
        // The server got only the first point, and only that one is removed, so the point added in
        // flight stays for the next sync.
        assertEquals(1, db.getUserLocCount());
    }

    private static UserLocDataModel point() {
        // The last value is the current time in milliseconds as a string.
        return new UserLocDataModel("1", "77.5946", "12.9716", "80%", "Good", "Cubbon Park, Bengaluru 560001", "NA", "NA", "NA",
                "No", "Still", "31", "WIFI", String.valueOf(System.currentTimeMillis()));
    }

    private static View row(RecyclerView rows, int position) {
        // The list is measured and laid out 1000 by 2000 px so that its rows exist as child views.
        // With all four rows in view, the child index equals the adapter position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(position);
    }
}
