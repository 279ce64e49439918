/*
 * End-to-end Robolectric tests of the direct visit and business tabs. openTab sets the shared nav
 * and db fields, and picker, handBack and pick read them, so openTab must run first; the sync test
 * sets db itself. pick taps a field and follows the picker that nav started. It taps a row and
 * hands the picker's result back to nav as the system would. Saves are queued in OfflineDatabase,
 * and the test then runs DirectVisitSaveService or BUsinessSaveService and waits for the queue to
 * empty. The server's stored rows are checked as well.
 */
package com.jalrera.essaeservice.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activitysforresults.BusinessAddProducts;
import com.jalrera.essaeservice.activitysforresults.ClientNameActForRes;
import com.jalrera.essaeservice.activitysforresults.PurposeAddActForRes;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.services.apipostservices.BUsinessSaveService;
import com.jalrera.essaeservice.services.apipostservices.DirectVisitSaveService;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DirectVisitAndBusinessTest extends AppTestBase {

    /**
     * Set by openTab. picker() and handBack() need it to have run first.
     */
    private NavigationActivity nav;
    private OfflineDatabase db;

    /** Signed in, the seed's tagged client and the purposes stored, the tab selected in the app's shell. */
    private View openTab(int item) {
        signIn();
        db = new OfflineDatabase(app);
        db.addPurposeToDatabase(new PurposeList(1, "Sales call"));
        db.addPurposeToDatabase(new PurposeList(2, "Collection"));
        nav = startNavigation().get();
        return tab(nav, item);
    }

    /** The picker the tab started, set up; its list is shown. */
    private <T extends Activity> T picker(Class<T> type) throws Exception {
        // getNextStartedActivity removes the launch, which is why pick and the product flow peek
        // at it first to keep the intent for handBack.
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return openPicker(type, started);
    }

    /** Taps the row showing text, as the user does. */
    private void tap(Activity picker, String text) {
        View row = pickerRow(picker, text);
        (row.isClickable() ? row : (View) row.getParent()).performClick();
        idle();
    }

    /** The picker's result handed back to the tab that started it. */
    private void handBack(Activity picker, Intent started) {
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are delivered to nav as the result of the launch
        // it started.
        shadowOf(nav).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Taps the field, picks the row showing text in the picker it opens and hands the pick back; returns the picker. */
    private Activity pick(View field, Class<? extends Activity> type, String text) throws Exception {
        field.performClick();
        Intent started = shadowOf(nav).peekNextStartedActivity();
        Activity picker = picker(type);
        tap(picker, text);
        handBack(picker, started);
        return picker;
    }

    private void chooseModeOfTravel(View tab, int which) throws Exception {
        tab.findViewById(R.id.fragment_direct_visit_mode_of_travel_id).performClick();
        // The mode-of-travel choices are list items of an AlertDialog, so the test waits until
        // that dialog is showing with its list before clicking position which.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void directVisitIsQueuedAndPostedToTheServer() throws Exception {
        View tab = openTab(R.id.navigation_directvisit);
        // The check-in comes after openTab, so the tab is already open when the user becomes
        // checked in.
        checkIn();
        pick(tab.findViewById(R.id.fragment_direct_visit_client_id), ClientNameActForRes.class, "Sunrise Traders");
        assertEquals("Sunrise Traders", ((EditText) tab.findViewById(R.id.fragment_direct_visit_client_id)).getText().toString());
        // Choice 0 reaches the server as "Bike".
        chooseModeOfTravel(tab, 0);
        ((EditText) tab.findViewById(R.id.fragment_direct_visit_remarks_id)).setText("Demo of the 30 kg scale");
        tab.findViewById(R.id.fragment_direct_visit_save_button_id).performClick();
        idle();
        // The save is queued only after this fix arrives, so the queue count is waited for
        // afterwards.
        gpsFix(12.9756, 77.6050);
        await(() -> db.getDirectVisitCount(true) == 1);

        // runStarted runs the service the save started, which posts the queued visit and removes
        // it from the queue.
        runStarted(DirectVisitSaveService.class);
        await(() -> db.getDirectVisitCount(true) == 0);
        // The day's travels as the claims screen gets them: the seed's meeting, then the visit.
        JSONArray travels = new JSONObject(serverPost("PostMeetingDetailsForClaims", "UserId=1&FromDate=" + CommonFunc.getTodayDate()))
                .getJSONArray("MeetingDetails");
        // The travels list the seed's meeting first, so the visit is the last entry.
        JSONObject visit = travels.getJSONObject(travels.length() - 1);
        assertEquals("Direct visit", visit.getString("MeetingType"));
        assertEquals("Sunrise Traders", visit.getString("CompanyName"));
        assertEquals("Cubbon Park, Bengaluru 560001", visit.getString("StartLocation"));
        // The end location is the picked client's stored address, not the fix coordinates.
        assertEquals("14 MG Road, Bengaluru 560001", visit.getString("EndLocation"));
        assertEquals("Bike", visit.getString("ModeOfTravel"));
        // The visit's end is where the next one starts.
        assertEquals("14 MG Road, Bengaluru 560001", PreferenceUtils.getThelastSubmitedAddress(app).getLastSubmitedAddress());
    }

    @Test
    public void newClientIsAddedOnTheServerAtTheFixAndCanBePicked() throws Exception {
        View tab = openTab(R.id.navigation_directvisit);
        tab.findViewById(R.id.fragment_direct_visit_add_client_button_id).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_client_dialog_name_id)).setText("Harbour Stores");
        ((EditText) dialog.findViewById(R.id.add_client_dialog_mobile_id)).setText("9845000099");
        ((EditText) dialog.findViewById(R.id.add_client_dialog_contact_person_id)).setText("Imran");
        ((EditText) dialog.findViewById(R.id.add_client_dialog_address_id)).setText("Old Airport Road, Bengaluru 560017");
        press(AlertDialog.BUTTON_POSITIVE);
        // The new client is added at this fix, so nothing is stored until it arrives.
        gpsFix(12.9600, 77.6480);
        // Two clients means the seed's tagged client plus the new one, which sits at index 1.
        await(() -> db.getClientsFromDBCount() == 2);

        CustomerDataModel added = db.getClientsFromDB().get(1);
        assertEquals("Harbour Stores", added.getCustomerName());
        assertEquals("Old Airport Road, Bengaluru 560017", added.getLocation());
        Activity picker = pick(tab.findViewById(R.id.fragment_direct_visit_client_id), ClientNameActForRes.class, "Harbour Stores");
        CustomerDataModel picked = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(added.getCustomerID(), picked.getCustomerID());
        // The fix 12.9600 comes back as "12.96", the double's shortest string form.
        assertEquals("12.96", picked.getLatitude());
        assertEquals("77.648", picked.getLongitude());
        assertEquals("Harbour Stores", ((EditText) tab.findViewById(R.id.fragment_direct_visit_client_id)).getText().toString());
    }

    @Test
    public void saleAndCollectionAreQueuedAndPostedToTheServer() throws Exception {
        View tab = openTab(R.id.navigation_business);
        pick(tab.findViewById(R.id.fragment_business_client_id), ClientNameActForRes.class, "Sunrise Traders");
        pick(tab.findViewById(R.id.fragment_business_purpose_id), PurposeAddActForRes.class, "Sales call");
        tab.findViewById(R.id.fragment_business_product_id).performClick();
        Intent started = shadowOf(nav).peekNextStartedActivity();
        BusinessAddProducts products = picker(BusinessAddProducts.class);
        ((SearchView) products.findViewById(R.id.activity_business_add_products_searchview_id)).setQuery("SCALE", false);
        assertEquals(2, ((RecyclerView) products.findViewById(R.id.activity_business_add_products_recycleview_id)).getAdapter().getItemCount());
        tap(products, "Platform scale 300 kg");
        Dialog quantity = ShadowDialog.getLatestDialog();
        // The unit price shows with two decimals. Quantity 2 gives 2 × 18500 = 37000, shown as the
        // double "37000.0".
        assertEquals("18500.00", ((TextView) quantity.findViewById(R.id.select_qty_dialog_price_id)).getText().toString());
        ((EditText) quantity.findViewById(R.id.select_qty_dialog_qty_edittext_id)).setText("2");
        assertEquals("37000.0", ((EditText) quantity.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString());
        quantity.findViewById(R.id.select_qty_dialog_save_button_id).performClick();
        handBack(products, started);
        // Saving the quantity finishes the product picker, and its total fills the tab's amount
        // field.
        assertEquals("37000.0", ((EditText) tab.findViewById(R.id.fragment_business_amount_id)).getText().toString());
        tab.findViewById(R.id.fragment_business_save_button_id).performClick();

        // The collection radio switches the form to mode of payment and amount, without a product.
        tab.findViewById(R.id.fragment_business_collection_radio_id).performClick();
        pick(tab.findViewById(R.id.fragment_business_client_id), ClientNameActForRes.class, "Sunrise Traders");
        pick(tab.findViewById(R.id.fragment_business_purpose_id), PurposeAddActForRes.class, "Collection");
        ((EditText) tab.findViewById(R.id.fragment_business_mop_id)).setText("Cheque");
        ((EditText) tab.findViewById(R.id.fragment_business_amount_id)).setText("12000");
        tab.findViewById(R.id.fragment_business_save_button_id).performClick();

        assertEquals(2, db.getBusinessCount(true));
        JSONObject sale = new JSONObject(db.getBusinessFromDB(true).get(0).getHashmap());
        JSONObject collection = new JSONObject(db.getBusinessFromDB(true).get(1).getHashmap());
        // The sale is queued as client 1, product 2, quantity 2 and amount 37000.0.
        assertEquals("1 2 2 37000.0", sale.getString("ClientID") + " " + sale.getString("ProductID") + " " + sale.getString("Qty") + " " + sale.getString("Amount"));
        assertEquals("Cheque 12000 Collection", collection.getString("MOP") + " " + collection.getString("Amount") + " " + collection.getString("Purpose"));
        // Running the save service posts both queued rows, and the queue is waited on until it is
        // empty.
        runStarted(BUsinessSaveService.class);
        await(() -> db.getBusinessCount(true) == 0);
    }

    @Test
    public void aSyncSendsEveryQueuedVisitAndBusiness() throws Exception {
        signIn();
        db = new OfflineDatabase(app);
        // Each timestamp keys one visit and one business row, giving two of each.
        for (String at : new String[]{"1001", "1002"}) {
            db.addDirectvisitToDatabase(new DirectVisitModel("{\"UserId\":\"1\",\"Status\":\"Completed\",\"FullName\":\"My Visit\","
                    + "\"Remarks\":\"Visit " + at + "\",\"ClientID\":\"NA\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", false, at));
            db.addBusinessToDatabase(new DirectVisitModel("{\"UserId\":\"1\",\"ClientID\":\"2\",\"Purpose\":\"Collection\","
                    + "\"MOP\":\"Cash\",\"Amount\":\"1500\",\"Remarks\":\"Paid " + at + "\"}", false, at));
        }
        // The "FromSync" action starts each service as a sync run. startCommand(0, 1) passes flags
        // 0 and start id 1.
        Robolectric.buildService(DirectVisitSaveService.class, new Intent(app, DirectVisitSaveService.class).setAction("FromSync"))
                .create().startCommand(0, 1);
        Robolectric.buildService(BUsinessSaveService.class, new Intent(app, BUsinessSaveService.class).setAction("FromSync"))
                .create().startCommand(0, 1);
        // The test waits for two sync broadcasts, one per service run, before checking that both
        // queues are empty and all four rows reached the server.
        await(() -> broadcasts("SYNC_RECEIVER_ACTION").size() == 2);
        assertEquals(0, db.getDirectVisitCount(true));
        assertEquals(0, db.getBusinessCount(true));
        assertEquals(2, server.stored("visits").size());
        assertEquals(2, server.stored("business").size());
    }

    @Test
    public void savesNeedAClientAProductAQuantityAndACheckIn() throws Exception {
        View business = openTab(R.id.navigation_business);
        business.findViewById(R.id.fragment_business_save_button_id).performClick();
        // An empty form is refused first for the missing client.
        assertEquals("Please select client", ShadowToast.getTextOfLatestToast());
        pick(business.findViewById(R.id.fragment_business_client_id), ClientNameActForRes.class, "Sunrise Traders");
        pick(business.findViewById(R.id.fragment_business_purpose_id), PurposeAddActForRes.class, "Sales call");
        business.findViewById(R.id.fragment_business_save_button_id).performClick();
        assertEquals("Please select product", ShadowToast.getTextOfLatestToast());
        business.findViewById(R.id.fragment_business_product_id).performClick();
        BusinessAddProducts products = picker(BusinessAddProducts.class);
        tap(products, "Thermal paper roll");
        // Saving the quantity dialog with no quantity is refused, and the product picker stays
        // open with nothing queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_qty_dialog_save_button_id).performClick();
        assertEquals("Please enter quantity", ShadowToast.getTextOfLatestToast());
        assertFalse(products.isFinishing());
        assertEquals(0, db.getBusinessCount(true));

        // The direct visit tab of a user who has not checked in.
        View visit = tab(nav, R.id.navigation_directvisit);
        pick(visit.findViewById(R.id.fragment_direct_visit_client_id), ClientNameActForRes.class, "Sunrise Traders");
        chooseModeOfTravel(visit, 1);
        ((EditText) visit.findViewById(R.id.fragment_direct_visit_remarks_id)).setText("Demo");
        visit.findViewById(R.id.fragment_direct_visit_save_button_id).performClick();
        idle();
        assertNotNull(findText(nav.getWindow().getDecorView(), app.getString(R.string.please_check_in)));
        // Even once a fix arrives, the unchecked-in visit is never queued.
        gpsFix(12.9756, 77.6050);
        assertEquals(0, db.getDirectVisitCount(true));
    }
}
