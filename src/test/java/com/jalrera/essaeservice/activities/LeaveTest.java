/*
 * Tests the leave screens. LeaveInfo lists the user's leaves, with a status text, a colour and a
 * cancel button that only requested leaves show, and a one-day leave shows a single date.
 * ApplyForLeave takes a type, a From date, an optional To date and a note. It refuses an
 * incomplete or reversed range with a toast, and on success it finishes with a toast. The tests
 * move between the two screens by building each one from the intent the other started, and they
 * restart LeaveInfo so that it reloads. Every test starts from three existing leaves, so the rows
 * the tests add are counted from there.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My leaves (LeaveInfo) and applying for a leave (ApplyForLeave), against the backend stand-in. */
public class LeaveTest extends AppTestBase {

    @Test
    public void myLeavesShowTheirStatusAndARequestedLeaveCanBeCancelled() throws Exception {
        signIn();
        LeaveInfo leaves = Robolectric.buildActivity(LeaveInfo.class).setup().get();
        // The three leaves come back approved, rejected and requested, in that order.
        RecyclerView list = shownList(leaves, 3);

        View approved = list.getChildAt(0), rejected = list.getChildAt(1), requested = list.getChildAt(2);
        assertEquals("10/02/2025", text(approved, R.id.leave_fragment_row_from_textview_id));
        assertEquals("12/02/2025", text(approved, R.id.leave_fragment_row_to_textview_id));
        assertStatus(approved, "Approved", R.color.logo_colour, View.GONE);
        // The rejected leave covers one day, so its row shows the single-day layout instead of a
        // from and to range.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.leave_fragment_row_single_day_layout).getVisibility());
        assertEquals("03/03/2025", text(rejected, R.id.leave_fragment_row_single_day_date_textview_id));
        assertStatus(rejected, "Rejected", R.color.deadRead, View.GONE);
        assertStatus(requested, "Requested", R.color.orangered, View.VISIBLE);

        // Cancelling first asks for confirmation in a dialog. Only the positive button sends the
        // cancel.
        requested.findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        idle();
        assertEquals("Do you want to cancel the requested leave ?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Leave cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The list loads again after the cancel, so the test waits until the third row reads
        // Cancelled. Its colour then changes and its cancel button hides.
        await(() -> "Cancelled".equals(text(shownList(leaves, 3).getChildAt(2), R.id.leave_fragment_row_status_id)));
        assertStatus(shownList(leaves, 3).getChildAt(2), "Cancelled", R.color.deadRead, View.GONE);
    }

    @Test
    public void anAppliedLeaveIsListedAsRequested() throws Exception {
        signIn();
        ActivityController<LeaveInfo> leaves = Robolectric.buildActivity(LeaveInfo.class).setup();
        shownList(leaves.get(), 3);
        // Applies from today plus 3 to today plus 4, which the row counts as 2 days.
        String[] dates = applySickLeave(leaves, 3, 4);
        String from = dates[0], to = dates[1];
        View row = shownList(leaves.get(), 4).getChildAt(3);
        assertEquals("Sick leave", text(row, R.id.leave_fragment_row_leave_type_id));
        assertEquals(from, text(row, R.id.leave_fragment_row_from_textview_id));
        assertEquals(to, text(row, R.id.leave_fragment_row_to_textview_id));
        assertEquals("2", text(row, R.id.leave_fragment_row_no_of_days_id));
        assertEquals("Dentist", text(row, R.id.leave_fragment_row_remark_id));
        assertStatus(row, "Requested", R.color.orangered, View.VISIBLE);

        // With only the From date it goes as a one-day leave, listed under its single date.
        String day = applySickLeave(leaves, 6, null)[0];
        row = shownList(leaves.get(), 5).getChildAt(4);
        assertEquals(View.VISIBLE, row.findViewById(R.id.leave_fragment_row_single_day_layout).getVisibility());
        assertEquals(day, text(row, R.id.leave_fragment_row_single_day_date_textview_id));
        assertEquals("1", text(row, R.id.leave_fragment_row_no_of_days_id));
    }

    /** From My leaves, applies a sick leave from today + fromDays to today + toDays (To left empty if null) and returns the dates picked. */
    private String[] applySickLeave(ActivityController<LeaveInfo> leaves, int fromDays, Integer toDays) throws Exception {
        leaves.get().findViewById(R.id.fragment_leave_add_leave_floatbutton).performClick();
        Intent started = shadowOf(leaves.get()).getNextStartedActivity();
        // Stops LeaveInfo while ApplyForLeave runs, as when one screen covers the other. The
        // restart at the end of this helper makes the list load again.
        leaves.pause().stop();

        ApplyForLeave apply = Robolectric.buildActivity(ApplyForLeave.class, started).setup().get();
        Spinner types = typesOf(apply);
        // Position 0 is the prompt, so position 2 is the second real type, "Sick leave".
        assertEquals("Please select leave type", types.getItemAtPosition(0));
        types.setSelection(2);
        assertEquals("Sick leave", types.getSelectedItem());
        String from = pickDate(apply, R.id.fragment_leave_type_from_date_edittext, fromDays);
        String to = toDays == null ? null : pickDate(apply, R.id.fragment_leave_type_to_date_edittext, toDays);
        ((TextView) apply.findViewById(R.id.fragment_leave_type_notes_id)).setText("Dentist");
        apply.findViewById(R.id.fragment_leave_submit_button_id).performClick();
        // ApplyForLeave finishes only after a successful post, so the test waits for that before
        // reading the toast.
        await(apply::isFinishing);
        assertEquals("Leave applied successfully", ShadowToast.getTextOfLatestToast());
        leaves.restart().resume();
        return new String[] {from, to};
    }

    /** No type, no from date and a to date before the from date are each refused, and nothing is sent. */
    @Test
    public void applyingRefusesAFormWithoutTypeOrFromDateOrWithToDateBeforeFromDate() throws Exception {
        signIn();
        ApplyForLeave apply = Robolectric.buildActivity(ApplyForLeave.class).setup().get();
        Spinner types = typesOf(apply);
        View submit = apply.findViewById(R.id.fragment_leave_submit_button_id);

        // Only the From date is set, so the first refusal is the missing type.
        pickDate(apply, R.id.fragment_leave_type_from_date_edittext, 2);
        submit.performClick();
        assertEquals("Please select leave type", ShadowToast.getTextOfLatestToast());

        // Now a type is chosen, and the From date is emptied to trigger the next refusal.
        types.setSelection(1);
        ((TextView) apply.findViewById(R.id.fragment_leave_type_from_date_edittext)).setText("");
        submit.performClick();
        assertEquals("Please select From date", ShadowToast.getTextOfLatestToast());

        pickDate(apply, R.id.fragment_leave_type_from_date_edittext, 2);
        // A To date of today plus 1 falls before the From date of today plus 2.
        pickDate(apply, R.id.fragment_leave_type_to_date_edittext, 1);
        submit.performClick();
        assertEquals("To Date is less than from date", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(apply.isFinishing());

        LeaveInfo leaves = Robolectric.buildActivity(LeaveInfo.class).setup().get();
        // A fresh list still shows three leaves, so none of the refused forms reached the server.
        assertEquals(3, shownList(leaves, 3).getAdapter().getItemCount());
    }

    private Spinner typesOf(ApplyForLeave apply) throws Exception {
        Spinner types = ((LabelledSpinner) apply.findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner();
        // Four entries means the prompt plus three leave types have loaded.
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        return types;
    }

    /** Taps the date field (press and release) and sets today + days in the picker it opens; no other picker opens. */
    private String pickDate(ApplyForLeave apply, int field, int days) {
        long now = SystemClock.uptimeMillis();
        // Sends a down event and then an up event at the same instant and position, the way a
        // finger tap would arrive.
        apply.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        apply.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        String day = pickDate(days);
        assertEquals(day, text(apply, field));
        // pickDate(days) sets and closes one picker. A date picker still showing afterwards would
        // mean the tap opened more than one.
        assertFalse("no other picker opens", ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        return day;
    }

    private void assertStatus(View row, String status, int colour, int cancelVisibility) {
        TextView shown = row.findViewById(R.id.leave_fragment_row_status_id);
        assertEquals(status, shown.getText().toString());
        // ContextCompat resolves the colour resource to the ARGB value the TextView reports.
        assertEquals(ContextCompat.getColor(app, colour), shown.getCurrentTextColor());
        assertEquals(cancelVisibility, row.findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());
    }
}
