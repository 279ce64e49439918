/*
 * Drives the lead screens through Robolectric: the leads list and its search, adding a lead,
 * updating a lead, and viewing a lead's history. Each test signs in, and usually checks in, before
 * it builds LeadsAct. It then builds the next screen from the intent LeadsAct started, so extras
 * such as the lead id travel exactly as the app sends them. Server answers arrive asynchronously,
 * so steps wait with await or idle before they assert. List rows are read only after shownList has
 * been asked for the expected row count. Private helpers wrap the repeated steps: opening a
 * screen, picking a date, sending an update and reading a field's error from its TextInputLayout.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Every test starts from the same server data, which holds one lead for the signed-in user. That
 * is why each test expects a single first row, with lead id 1, and shows new leads or statuses
 * after it.
 */
public class LeadsTest extends AppTestBase {

    @Test
    public void aManagerSeesTheTeamsLeadsAndSearchNarrowsThemByName() throws Exception {
        // Stores a signed-in user whose role argument is "Manager". The list is therefore expected
        // to hold the team's leads rather than only the user's own, and its second row names a
        // different user as generator.
        PreferenceUtils.addUserPreferences(app, "9876543212", "meera.nair@example.com", "Meera Nair", "meera.png",
                "3", "0", "2", "Manager", "token", "101", CommonFunc.formTheSimInfoString(app), false, 10, "333333");
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        RecyclerView list = shownList(leads, 2);
        assertEquals("Ravi Kumar", text(list.getChildAt(1), R.id.jaldi_leads_row_generated_by_id));

        ((SearchView) leads.findViewById(R.id.fragment_leave_searchview)).setQuery("CAFE", false);
        list = shownList(leads, 1);
        assertEquals("Hilltop Cafe", text(list.getChildAt(0), R.id.jaldi_leads_row_name_id));
    }

    @Test
    public void anAddedLeadIsListed() throws Exception {
        signIn();
        // Adding a lead is refused without a check-in, as the refusal test below shows.
        checkIn();
        ActivityController<LeadsAct> leads = Robolectric.buildActivity(LeadsAct.class).setup();
        // Waits for the one existing lead before the add button is tapped. The later count of two
        // then proves that exactly one lead was added.
        shownList(leads.get(), 1);
        leads.get().findViewById(R.id.fragment_leave_add_leave_floatbutton).performClick();
        AddLeadsAct add = openAddLead(leads.get());
        // The quotes check that the name comes back unchanged after the post and the reload.
        setText(add, R.id.add_leads_lead_name, "Blue \"Bell\" Bakery");
        setText(add, R.id.add_leads_lead_mobile_no, "9845100003");

        add.findViewById(R.id.add_leads_lead_address).performClick();
        // The address field starts the place picker for a result with request code 111.
        // receiveResult hands the answer back under that same code.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PlacePickMap.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(111, picker.requestCode);
        // Of these extras, the address text is what the new list row later shows.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SELECT_LOCATION_LATITUDE", 12.9667).putExtra("SELECT_LOCATION_LONGITUDE", 77.6009)
                .putExtra("PLACE_PICKER_ADDRESS", "Residency Road, Bengaluru 560025"));

        add.findViewById(R.id.add_leads_leads_select_products).performClick();
        Dialog products = ShadowDialog.getLatestDialog();
        RecyclerView choices = products.findViewById(R.id.products_dialog_recycleview_id);
        // RecyclerView creates its row views only during layout, so the dialog's list is measured
        // and laid out first. Without this step, getChildAt would return null.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 2000);
        // Ticks the first and third products. Confirming writes the two ticked names into the
        // field, joined by a comma and a space.
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        products.findViewById(R.id.products_dialog_buttton_id).performClick();
        assertEquals("Digital weighing scale 30 kg, Thermal paper roll", text(add, R.id.add_leads_leads_select_products));

        add.findViewById(R.id.add_leads_submit_button).performClick();
        // AddLeadsAct finishes only once the post succeeds, so the test waits on isFinishing
        // before it reads the toast.
        await(add::isFinishing);
        assertEquals("Lead added successfully", ShadowToast.getTextOfLatestToast());
        // Takes LeadsAct through stop and restart, as when AddLeadsAct closes over it, so the list
        // loads again. The new lead becomes the second row, with status New.
        leads.pause().stop().restart().start().resume();
        RecyclerView list = shownList(leads.get(), 2);
        View added = list.getChildAt(1);
        assertEquals("Blue \"Bell\" Bakery", text(added, R.id.jaldi_leads_row_name_id));
        assertEquals("Residency Road, Bengaluru 560025", text(added, R.id.jaldi_leads_row_address_id));
        assertEquals("New", text(added, R.id.jaldi_leads_row_status_id));
    }

    @Test
    public void addLeadRefusesAnEmptyNameAShortMobileNoProductsAndNoCheckIn() throws Exception {
        signIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        leads.findViewById(R.id.fragment_leave_add_leave_floatbutton).performClick();
        AddLeadsAct add = openAddLead(leads);
        // Before any check-in, submitting shows the please_check_in text somewhere in the window;
        // findText searches the whole decor view for it.
        add.findViewById(R.id.add_leads_submit_button).performClick();
        idle();
        assertNotNull(findText(add.getWindow().getDecorView(), app.getString(R.string.please_check_in)));

        checkIn();
        add.findViewById(R.id.add_leads_submit_button).performClick();
        // After the check-in, each click reports only the first failed check, in this order: name,
        // then mobile number, then products.
        assertEquals("Please enter lead name", error(add, R.id.add_leads_lead_name_input_id));
        setText(add, R.id.add_leads_lead_name, "Blue Bell Bakery");
        // A four-digit number is refused as a mobile number.
        setText(add, R.id.add_leads_lead_mobile_no, "9845");
        add.findViewById(R.id.add_leads_submit_button).performClick();
        assertEquals("Please enter valid mobile no", error(add, R.id.add_leads_lead_mobile_no_input_id));
        setText(add, R.id.add_leads_lead_mobile_no, "98451");
        setText(add, R.id.add_leads_lead_address, "Residency Road, Bengaluru 560025");
        add.findViewById(R.id.add_leads_submit_button).performClick();
        assertEquals("Please select products", error(add, R.id.add_leads_leads_select_products_input_id));
        // idle lets any queued work run. The screen must then still be open and no toast shown,
        // which means no lead was sent.
        idle();
        assertFalse(add.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateNeedsACheckInAndARemark() throws Exception {
        signIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        UpdateLead update = openUpdate(leads).get();
        // A follow-up date is picked first, so the only inputs still missing are the check-in and
        // the remark.
        pickDate(update);
        update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        idle();
        assertNotNull(findText(update.getWindow().getDecorView(), app.getString(R.string.please_check_in)));

        checkIn();
        update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        // The remark error appears on the remarks TextInputLayout and not as a toast.
        assertEquals("Please enter remark", error(update, R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id));
        idle();
        assertFalse(update.isFinishing());
    }

    @Test
    public void updatesWithAFollowUpDateRemarkThenClosedAndPhotoAreListedInTheHistoryAndAClosedLeadCannotBeUpdated() throws Exception {
        signIn();
        checkIn();
        ActivityController<LeadsAct> leads = Robolectric.buildActivity(LeadsAct.class).setup();
        // The first update keeps the default status at position 0, which openUpdate checks is
        // "Follow up".
        UpdateLead first = openUpdate(leads.get()).get();
        // The picked day is kept so that the history row's follow-up date can be compared with it.
        String day = pickDate(first);
        setText(first, R.id.activity_jaldi_leads_lead_history_leads_remarks, "Demo \"fixed\"");
        send(first);

        ActivityController<UpdateLead> updating = openUpdate(leads.get());
        UpdateLead second = updating.get();
        pickDate(second);
        // Closed takes no follow-up date: the one picked for the first status is not sent.
        LabelledSpinner status = second.findViewById(R.id.activity_jaldi_leads_lead_history_leads_status);
        // Position 2 of the three statuses is "Closed". Choosing it hides the follow-up date
        // field.
        status.getSpinner().setSelection(2);
        await(() -> second.findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout).getVisibility() == View.GONE);
        setText(second, R.id.activity_jaldi_leads_lead_history_leads_remarks, "Order placed");
        // Tapping the photo starts ACTION_IMAGE_CAPTURE for a result with request code 28.
        second.findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(28, camera.requestCode);
        // The device's camera writes its photo to the file behind the given Uri.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera's part. It writes the photo into the cache directory under the
        // Uri's last path segment, which assumes the Uri points there by that name.
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), output.getLastPathSegment()))) {
            // A 40 by 30 JPEG. Its width of 40 is what the test later looks for, both on screen
            // and in the copy the server returns.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera covers the screen, which comes back and loads the statuses again: Closed stays chosen.
        SpinnerAdapter statuses = status.getSpinner().getAdapter();
        // Delivers the camera result while the screen is stopped, then brings the screen back in
        // front.
        updating.pause().stop();
        shadowOf(second).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        updating.restart().start().resume();
        ImageView photo = second.findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id);
        // Waits until the photo shows as a bitmap 40 pixels wide and the status spinner has a new
        // adapter. This confirms both the decode and the status reload.
        await(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40 && status.getSpinner().getAdapter() != statuses);
        assertEquals("Closed", status.getSpinner().getSelectedItem());
        send(second);

        leads.pause().stop().restart().start().resume();
        // The list loads again after the restart, so the test waits until the first row reports
        // the closed status.
        await(() -> text(shownList(leads.get(), 1).getChildAt(0), R.id.jaldi_leads_row_status_id).equals("Closed"));
        View row = shownList(leads.get(), 1).getChildAt(0);
        row.findViewById(R.id.jaldi_leads_row_history_button_id).performClick();
        // The history button starts an intent whose action carries the title. Its extra key is
        // "leadId", spelled differently from the "LeadID" that the update intent uses.
        Intent open = shadowOf(leads.get()).getNextStartedActivity();
        assertEquals("Green Leaf Stores's Lead history", open.getAction());
        assertEquals("1", open.getStringExtra("leadId"));
        ViewLeadHistory history = Robolectric.buildActivity(ViewLeadHistory.class, open).setup().get();
        // The two updates appear in the order they were sent. Only the Follow up row shows a
        // follow-up date.
        RecyclerView updates = shownList(history, 2);
        assertEquals("Follow up", text(updates.getChildAt(0), R.id.jaldi_leads_his_row_status_id));
        assertEquals(day, text(updates.getChildAt(0), R.id.jaldi_leads_his_row_followdate_id));
        assertEquals("Demo \"fixed\"", text(updates.getChildAt(0), R.id.jaldi_leads_his_row_remark_id));
        assertEquals("Closed", text(updates.getChildAt(1), R.id.jaldi_leads_his_row_status_id));
        assertEquals(View.GONE, updates.getChildAt(1).findViewById(R.id.jaldi_leads_his_row_followdate_layout_id).getVisibility());
        assertEquals("Order placed", text(updates.getChildAt(1), R.id.jaldi_leads_his_row_remark_id));
        // Reads the history straight from the API to check the attachment. The second entry holds
        // the photo as Base64, and decoding it gives a JPEG 40 pixels wide.
        String attachment = ApiUtils.getAPIService("https://accounts.field-app.example/app/api/user/PostLeadHistoryDetails/")
                .postToGetLeadHistory("1").execute().body().getData().get(1).getAttachment();
        byte[] jpeg = Base64.decode(attachment, Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // Clears what was started before, so the null check below sees only what the Update tap
        // starts.
        shadowOf(leads.get()).clearNextStartedActivities();
        row.findViewById(R.id.jaldi_leads_row_update_button_id).performClick();
        idle();
        // A closed lead shows this message in a dialog instead of opening UpdateLead.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This lead is already closed"));
        assertNull(shadowOf(leads.get()).getNextStartedActivity());
    }

    @Test
    public void productsTickedBeforeThePlacePickerStayTickedAfterIt() throws Exception {
        signIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        leads.findViewById(R.id.fragment_leave_add_leave_floatbutton).performClick();
        ActivityController<AddLeadsAct> adding = Robolectric.buildActivity(AddLeadsAct.class, shadowOf(leads).getNextStartedActivity()).setup();
        // Waits for the dialog shown while products load to close before the products field is
        // tapped.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        adding.get().findViewById(R.id.add_leads_leads_select_products).performClick();
        // Ticks the second product, then confirms with the dialog's button.
        products().getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.products_dialog_buttton_id).performClick();
        // The place picker covers the screen, which loads the products again when it comes back.
        adding.pause().stop().restart().start().resume();
        // The products load again after the restart, so the test waits for that loading dialog too
        // before reopening the list.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        adding.get().findViewById(R.id.add_leads_leads_select_products).performClick();
        assertTrue(((CheckBox) products().getChildAt(1).findViewById(R.id.products_dialog_row_check_box_id)).isChecked());
    }

    @Test
    public void anUpdateWithStatusesThatFailedToLoadAsksForARefresh() throws Exception {
        signIn();
        checkIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        // The tap happens while the server still answers, so the list has already loaded. Only
        // UpdateLead's own status request meets the unreachable address.
        shownList(leads, 1).getChildAt(0).findViewById(R.id.jaldi_leads_row_update_button_id).performClick();
        // no server answers from here on
        System.setProperty("essae.server", "http://127.0.0.1:1");
        UpdateLead update = Robolectric.buildActivity(UpdateLead.class, shadowOf(leads).getNextStartedActivity()).setup().get();
        Spinner status = ((LabelledSpinner) update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).getSpinner();
        // With the statuses failed, the spinner holds only its "Select status" entry.
        await(() -> "Select status".equals(status.getSelectedItem()));
        pickDate(update);
        setText(update, R.id.activity_jaldi_leads_lead_history_leads_remarks, "Demo fixed");
        update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        // The date and the remark are both given, so this refusal comes only from the statuses
        // that failed to load.
        assertEquals("Status not loaded please refresh the screen", dialogMessage());
    }

    @Test
    public void aPhotoThatCannotBeLoadedLeavesTheUpdateScreenUsable() throws Exception {
        signIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        UpdateLead update = openUpdate(leads).get();
        // The camera's photo comes back to the screen recreated meanwhile, which no longer knows its Uri.
        update.onActivityResult(28, Activity.RESULT_OK, new Intent());
        // The test passes once the latest dialog is no longer showing, so the screen stays usable.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The list of the products dialog that shows, laid out. */
    private static RecyclerView products() {
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.products_dialog_recycleview_id);
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 2000);
        return choices;
    }

    /** AddLeadsAct as the FAB starts it, once its products have come. */
    private AddLeadsAct openAddLead(LeadsAct leads) throws Exception {
        // Built from the intent the add button started, then waits for the products' loading
        // dialog to close.
        AddLeadsAct add = Robolectric.buildActivity(AddLeadsAct.class, shadowOf(leads).getNextStartedActivity()).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return add;
    }

    /** UpdateLead as the first row's Update button starts it, once its statuses have come. */
    private ActivityController<UpdateLead> openUpdate(LeadsAct leads) throws Exception {
        shownList(leads, 1).getChildAt(0).findViewById(R.id.jaldi_leads_row_update_button_id).performClick();
        Intent open = shadowOf(leads).getNextStartedActivity();
        // The action carries the screen's title, and the lead id travels under the key "LeadID".
        assertEquals("Green Leaf Stores's Update lead", open.getAction());
        assertEquals("1", open.getStringExtra("LeadID"));
        ActivityController<UpdateLead> update = Robolectric.buildActivity(UpdateLead.class, open).setup();
        LabelledSpinner status = update.get().findViewById(R.id.activity_jaldi_leads_lead_history_leads_status);
        // Three statuses must arrive before the screen is used; until then, selections such as
        // Closed at position 2 would not exist.
        await(() -> status.getSpinner().getCount() == 3);
        assertEquals("Follow up", status.getSpinner().getItemAtPosition(0));
        return update;
    }

    /** Picks the day after tomorrow in the follow-up date picker; returns it as the field shows it. */
    private String pickDate(UpdateLead update) {
        update.findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date).performClick();
        // Picks today plus two days in the open date picker and returns the text it produces. The
        // field must then show the same text.
        String shown = pickDate(2);
        assertEquals(shown, text(update, R.id.activity_jaldi_leads_lead_history_follow_up_date));
        return shown;
    }

    private void send(UpdateLead update) throws Exception {
        update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        // UpdateLead finishes only after the server accepts the update, so the test waits for that
        // before reading the toast.
        await(update::isFinishing);
        assertEquals("Lead updated successfully", ShadowToast.getTextOfLatestToast());
    }

    private static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String error(Activity screen, int inputLayoutId) {
        // String.valueOf turns a missing error into the text "null". The equality check then fails
        // with a readable value instead of throwing a NullPointerException.
        return String.valueOf(((TextInputLayout) screen.findViewById(inputLayoutId)).getError());
    }
}
