/*
 * Robolectric tests for the client and purpose pickers: searching stored clients, refusing an
 * untagged client until it is tagged, tagging through the place picker, refreshing from the server
 * on a swipe, and reloading lists when a screen is shown again. Each test signs in, stores seed
 * rows through OfflineDatabase, opens a picker and drives its views. It then reads the result the
 * picker set from its shadow, under the extra "cust_model" or "purs_model". The client tests rely
 * on storeClients writing one client with coordinates and one without.
 */
package com.jalrera.essaeservice.activitysforresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PickersTest extends AppTestBase {

    /** Two of the seed clients as a download stores them: one tagged, one not. */
    private void storeClients() {
        OfflineDatabase db = new OfflineDatabase(app);
        // Coordinates go in longitude before latitude, so "12.9756", the seventh argument, is what
        // getLatitude() later returns.
        db.addClientToDatabase(new CustomerDataModel(1, "Sunrise Traders", "9845000001", "14 MG Road, Bengaluru 560001",
                "sunrise@example.com", "77.6050", "12.9756", "1", "NewClient"));
        // The "0.0" coordinates and empty address are what make this client show "Tag" and be
        // refused until it is tagged.
        db.addClientToDatabase(new CustomerDataModel(4, "Northgate Foods", "9845000004", "", "northgate@example.com",
                "0.0", "0.0", "1", "NewClient"));
    }

    @Test
    public void clientPickerSearchesLocalClientsAndReturnsOnlyATaggedOne() throws Exception {
        signIn();
        storeClients();
        ClientNameActForRes picker = openPicker(ClientNameActForRes.class, null);
        SearchView search = picker.findViewById(R.id.activity_business_add_products_searchview_id);

        // Passing false filters as the query is typed without submitting it. "NORTH" still matches
        // "Northgate Foods", so the match ignores case.
        search.setQuery("NORTH", false);
        assertNull(pickerRow(picker, "Sunrise Traders"));
        // The tag label sits in the row's parent, not in the view that shows the name.
        assertEquals("Tag", ((TextView) ((View) pickerRow(picker, "Northgate Foods").getParent())
                .findViewById(R.id.selection_row_tag_textview)).getText().toString());
        pickerRow(picker, "Northgate Foods").performClick();
        // The dialog is read only after idle(), so that work queued by the click has run.
        idle();
        AlertDialog tagDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(tagDialog.getWindow().getDecorView(), "Northgate Foods's location is not tagged. Please tag to continue."));
        assertEquals("Tag", tagDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Picking an untagged client leaves the picker open.
        assertTrue(!picker.isFinishing());

        // Switching the query to lowercase "sun" brings Sunrise Traders back, since it is tagged
        // and can be returned at once.
        search.setQuery("sun", false);
        pickerRow(picker, "Sunrise Traders").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CustomerDataModel client = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(1, client.getCustomerID().intValue());
        // The latitude comes back as the same string it was stored with.
        assertEquals("12.9756", client.getLatitude());
    }

    @Test
    public void taggingAClientStoresItsPlaceLocallyAndReturnsIt() throws Exception {
        signIn();
        checkIn();
        storeClients();
        ClientNameActForRes picker = openPicker(ClientNameActForRes.class, null);
        ((View) pickerRow(picker, "Northgate Foods").getParent()).findViewById(R.id.selection_row_tag_loc_button).performClick();
        Intent placePicker = shadowOf(picker).getNextStartedActivity();
        assertEquals(PlacePickMap.class.getName(), placePicker.getComponent().getClassName());

        // The place picker's reply is simulated with double coordinates and an address under the
        // extra keys the client picker reads.
        shadowOf(picker).receiveResult(placePicker, Activity.RESULT_OK, new Intent()
                .putExtra("SELECT_LOCATION_LATITUDE", 12.9698).putExtra("SELECT_LOCATION_LONGITUDE", 77.75)
                .putExtra("PLACE_PICKER_ADDRESS", "ITPL Main Road, Whitefield, Bengaluru 560066"));
        // Finishing is waited for rather than asserted at once, because it follows the handling of
        // the place picker's result.
        await(picker::isFinishing);

        CustomerDataModel returned = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(4, returned.getCustomerID().intValue());
        assertEquals("12.9698", returned.getLatitude());
        // Index 1 is the second stored client, Northgate Foods, so this assumes the rows are
        // listed in insertion order.
        CustomerDataModel stored = new OfflineDatabase(app).getClientsFromDB().get(1);
        assertEquals("12.9698", stored.getLatitude());
        // The double 77.75 is stored as the string "77.75", with no padding to four decimals.
        assertEquals("77.75", stored.getLongitude());
        assertEquals("ITPL Main Road, Whitefield, Bengaluru 560066", stored.getLocation());
        // Tagging changes the stored flag from "NewClient" to "UpdatedClient".
        assertEquals("UpdatedClient", stored.getFlag());
    }

    @Test
    public void swipeDownBringsInClientsAddedOrTaggedElsewhere() throws Exception {
        signIn();
        storeClients();
        // Another user of the subscription adds a client and tags Northgate Foods.
        serverPost("PostAddClients", "FullName=Harbour+Stores&Phone=9845000099&Location=Old+Airport+Road,+Bengaluru+560017"
                + "&Status=1&UserId=2&ContactPerson=Imran&Latitude=12.9600&Longitude=77.6480");
        serverPost("PostTagClient", "ClientID=4&Location=Hosur+Road,+Bengaluru+560068&Latitude=12.9000&Longitude=77.6300");

        ClientNameActForRes picker = openPicker(ClientNameActForRes.class, null);
        // onRefresh is called directly, standing in for the swipe gesture.
        picker.onRefresh();
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        // The count is 3: the two stored clients plus Harbour Stores from the server.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Northgate now has server coordinates, so its label reads "Re-tag" instead of "Tag".
        assertEquals("Re-tag", ((TextView) ((View) pickerRow(picker, "Northgate Foods").getParent())
                .findViewById(R.id.selection_row_tag_textview)).getText().toString());
        pickerRow(picker, "Harbour Stores").performClick();
        CustomerDataModel client = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals("12.9600", client.getLatitude());
    }

    @Test
    public void theReloadOnReturningChangesTheShownListsOnlyOnTheMainThread() throws Exception {
        signIn();
        storeClients();
        OfflineDatabase db = new OfflineDatabase(app);
        db.addPurposeToDatabase(new PurposeList(1, "Collection"));
        ActivityController<ClientNameActForRes> clients = Robolectric.buildActivity(ClientNameActForRes.class).setup();
        ActivityController<PurposeAddActForRes> purposes = Robolectric.buildActivity(PurposeAddActForRes.class).setup();
        // shownList checks that the list holds the given number of rows and returns that same
        // list, so later counts are read from the views first shown.
        RecyclerView clientList = shownList((RecyclerView) clients.get().findViewById(R.id.activity_business_add_products_recycleview_id), 2);
        RecyclerView purposeList = shownList((RecyclerView) purposes.get().findViewById(R.id.activity_business_add_products_recycleview_id), 1);
        // Stored meanwhile (a sync); each screen comes back from another one and loads its list again.
        db.addClientToDatabase(new CustomerDataModel(5, "Cityline Bakers", "9845000005", "", "cityline@example.com", "0.0", "0.0", "1", "NewClient"));
        db.addPurposeToDatabase(new PurposeList(2, "Demo"));
        // Going through pause, stop, restart, start and resume imitates coming back from another
        // screen, which makes each picker load its list again.
        clients.pause().stop().restart().start().resume();
        purposes.pause().stop().restart().start().resume();
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order. Once this latch task has run, the
        // background loads queued before it have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // Loaded but not yet handed to the main thread: the shown adapters still count the old rows.
        assertEquals(2, clientList.getAdapter().getItemCount());
        assertEquals(1, purposeList.getAdapter().getItemCount());
        shownList(clientList, 3);
        shownList(purposeList, 2);
    }

    @Test
    public void purposePickerFillsFromTheServerOnSwipeAndReturnsThePick() throws Exception {
        signIn();
        PurposeAddActForRes picker = Robolectric.buildActivity(PurposeAddActForRes.class).setup().get();
        TextView noData = picker.findViewById(R.id.activity_business_add_products_no_dta_found_text_id);
        // With no purposes stored, the empty-state text is shown instead of a list.
        await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("Swipe down to refresh data", noData.getText().toString());

        picker.onRefresh();
        await(() -> noData.getVisibility() == View.GONE);
        // The swipe fills 4 purposes from the server into the local table.
        assertEquals(4, new OfflineDatabase(app).getPurposesFromDBCount());
        pickerRow(picker, "Demo").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PurposeList purpose = shadowOf(picker).getResultIntent().getParcelableExtra("purs_model");
        // "Demo" has purpose ID 3 among the server's purposes.
        assertEquals(3, purpose.getPurposeID());
    }
}
