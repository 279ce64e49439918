package com.jalrera.essaeservice.activitysforresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.utils.ServerConnectionUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class PickersTest extends AppTestBase {

    /** Two of the seed clients as a download stores them: one tagged, one not. */
    private void storeClients() {
        OfflineDatabase db = new OfflineDatabase(app);
        db.addClientToDatabase(new CustomerDataModel(1, "Sunrise Traders", "9845000001", "14 MG Road, Bengaluru 560001",
                "sunrise@example.com", "77.6050", "12.9756", "1", "NewClient"));
        db.addClientToDatabase(new CustomerDataModel(4, "Northgate Foods", "9845000004", "", "northgate@example.com",
                "0.0", "0.0", "1", "NewClient"));
    }

    private ClientNameActForRes openClientPicker() throws Exception {
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return picker;
    }

    private static TextView row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.activity_business_add_products_recycleview_id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return find(list, text);
    }

    /** The shown TextView with this text under root, or null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void clientPickerSearchesLocalClientsAndReturnsOnlyATaggedOne() throws Exception {
        signIn();
        storeClients();
        ClientNameActForRes picker = openClientPicker();
        SearchView search = picker.findViewById(R.id.activity_business_add_products_searchview_id);

        search.setQuery("NORTH", false);
        assertNull(row(picker, "Sunrise Traders"));
        assertEquals("Tag", ((TextView) ((View) row(picker, "Northgate Foods").getParent())
                .findViewById(R.id.selection_row_tag_textview)).getText().toString());
        row(picker, "Northgate Foods").performClick();
        idle();
        AlertDialog tagDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(tagDialog.getWindow().getDecorView(), "Northgate Foods's location is not tagged. Please tag to continue.") != null);
        assertEquals("Tag", tagDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(!picker.isFinishing());

        search.setQuery("sun", false);
        row(picker, "Sunrise Traders").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CustomerDataModel client = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(1, client.getCustomerID().intValue());
        assertEquals("12.9756", client.getLatitude());
    }

    @Test
    public void taggingAClientStoresItsPlaceLocallyAndReturnsIt() throws Exception {
        signIn();
        checkIn();
        storeClients();
        ClientNameActForRes picker = openClientPicker();
        ((View) row(picker, "Northgate Foods").getParent()).findViewById(R.id.selection_row_tag_loc_button).performClick();
        Intent placePicker = shadowOf(picker).getNextStartedActivity();
        assertEquals(PlacePickMap.class.getName(), placePicker.getComponent().getClassName());

        shadowOf(picker).receiveResult(placePicker, Activity.RESULT_OK, new Intent()
                .putExtra("SELECT_LOCATION_LATITUDE", 12.9698).putExtra("SELECT_LOCATION_LONGITUDE", 77.75)
                .putExtra("PLACE_PICKER_ADDRESS", "ITPL Main Road, Whitefield, Bengaluru 560066"));
        await(picker::isFinishing);

        CustomerDataModel returned = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(4, returned.getCustomerID().intValue());
        assertEquals("12.9698", returned.getLatitude());
        CustomerDataModel stored = new OfflineDatabase(app).getClientsFromDB().get(1);
        assertEquals("12.9698", stored.getLatitude());
        assertEquals("77.75", stored.getLongitude());
        assertEquals("ITPL Main Road, Whitefield, Bengaluru 560066", stored.getLocation());
        assertEquals("UpdatedClient", stored.getFlag());
    }

    @Test
    public void swipeDownBringsInClientsAddedOrTaggedElsewhere() throws Exception {
        signIn();
        storeClients();
        // Another user of the subscription adds a client and tags Northgate Foods.
        HashMap<String, String> added = new HashMap<>();
        added.put("FullName", "Harbour Stores");
        added.put("Phone", "9845000099");
        added.put("Location", "Old Airport Road, Bengaluru 560017");
        added.put("Status", "1");
        added.put("UserId", "2");
        added.put("ContactPerson", "Imran");
        added.put("Latitude", "12.9600");
        added.put("Longitude", "77.6480");
        ServerConnectionUtils.performPostCall("https://accounts.fieldservice.example/service/api/user/PostAddClients/", added);
        HashMap<String, String> tag = new HashMap<>();
        tag.put("Location", "Hosur Road, Bengaluru 560068");
        tag.put("Latitude", "12.9000");
        tag.put("Longitude", "77.6300");
        tag.put("ClientID", "4");
        ServerConnectionUtils.performPostCall("https://api.example/service/api/user/PostTagClient/", tag);

        ClientNameActForRes picker = openClientPicker();
        picker.onRefresh();
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Re-tag", ((TextView) ((View) row(picker, "Northgate Foods").getParent())
                .findViewById(R.id.selection_row_tag_textview)).getText().toString());
        row(picker, "Harbour Stores").performClick();
        CustomerDataModel client = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals("12.9600", client.getLatitude());
    }

    @Test
    public void purposePickerFillsFromTheServerOnSwipeAndReturnsThePick() throws Exception {
        signIn();
        PurposeAddActForRes picker = Robolectric.buildActivity(PurposeAddActForRes.class).setup().get();
        TextView noData = picker.findViewById(R.id.activity_business_add_products_no_dta_found_text_id);
        await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("Swipe down to refresh data", noData.getText().toString());

        picker.onRefresh();
        await(() -> noData.getVisibility() == View.GONE);
        assertEquals(4, new OfflineDatabase(app).getPurposesFromDBCount());
        row(picker, "Demo").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PurposeList purpose = shadowOf(picker).getResultIntent().getParcelableExtra("purs_model");
        assertEquals(3, purpose.getPurposeID());
    }
}
