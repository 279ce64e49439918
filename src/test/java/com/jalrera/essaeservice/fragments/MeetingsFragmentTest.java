/*
 * Drives the Meetings tab of the main screen under Robolectric: listing a day's meetings,
 * switching days through the date picker, scheduling from the add button, cancelling or
 * rescheduling by long press, and the checks that refuse to open a meeting. Each test signs in and
 * checks in first, then reaches the fragment through NavigationActivity's pager adapter, with item
 * 1 the meetings list and item 0 the home screen whose meeting count is checked alongside. The
 * list is read back as "name time status" strings after forcing a layout, so assertions compare
 * against what the rows display.
 */
package com.jalrera.essaeservice.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.AddmeetingAct;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeetingsFragmentTest extends AppTestBase {

    @Test
    public void meetingsTabListsTheDaysMeetingsAndThoseOfTheDayPicked() throws Exception {
        signIn();
        checkIn();
        // Putting meeting 1 on the started route before the tab opens is what makes its row bold
        // below.
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "1", "Bike", "Sunrise Traders", 1);
        NavigationActivity nav = openMeetingsTab();

        // Three rows are listed, but the home screen counts two: here the count matches the
        // Pending rows, not every row.
        assertEquals(Arrays.asList("Sunrise Traders 10:30AM Pending", "Northgate Foods 2:00PM Pending",
                "Lakeview Pharma 9:00AM Completed"), rows(nav));
        RecyclerView list = view(nav).findViewById(R.id.fragment_meeting_recycleview_id);
        // Child 0 has no client-name view, so it is not a meeting row; rows() skips it and meeting
        // rows start at child 1.
        assertNull(list.getChildAt(0).findViewById(R.id.meeting_list_data_row_client_id));
        // Child 1 is Sunrise Traders, meeting 1 on the started route, so its name is bold;
        // Northgate Foods at child 2 is not.
        assertTrue(bold(list.getChildAt(1)));
        assertFalse(bold(list.getChildAt(2)));
        // The expected text keeps its trailing space.
        assertEquals("2 meetings ", homeCount(nav));

        // The offset counts days from today, so 1 is tomorrow; the list reloads after the pick,
        // hence the await rather than an immediate assert.
        pickDate(nav, 1);
        await(() -> rows(nav).equals(Collections.singletonList("Metro Hardware 10:00AM Pending")));
        assertEquals("1 meeting ", homeCount(nav));

        // Day 2 has no meetings: the empty-state view shows, the adapter holds nothing, and the
        // dialog names the day text that pickDate returned.
        String day = pickDate(nav, 2);
        await(() -> view(nav).findViewById(R.id.fragment_meeting_no_meeting_found).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0 meetings ", homeCount(nav));
        assertEquals("No meetings found on " + day, dialogMessage());
    }

    @Test
    public void theAddButtonSchedulesAMeetingThatItsDaysListThenShows() throws Exception {
        signIn();
        checkIn();
        NavigationActivity nav = openMeetingsTab();
        view(nav).findViewById(R.id.fragment_meeting_add_meeting).performClick();
        Intent toAdd = shadowOf(nav).getNextStartedActivity();
        // The Intent action carries the screen's title, which AddmeetingAct then shows in its
        // action bar.
        assertEquals("Schedule meeting", toAdd.getAction());

        AddmeetingAct add = Robolectric.buildActivity(AddmeetingAct.class, toAdd).setup().get();
        assertEquals("Schedule meeting", add.getSupportActionBar().getTitle());
        add.findViewById(R.id.activity_add_meeting_client_id).performClick();
        // The customer picker is not run; the test answers its request with RESULT_OK and a
        // "cust_model" extra, as the picker would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("cust_model",
                new CustomerDataModel(2, "Lakeview Pharma", "9845000002", "80 Feet Road, Koramangala, Bengaluru 560034",
                        "lakeview@example.com", "77.6245", "12.9352", "1", "1")));
        schedule(add, 16, 30);

        // schedule() set the meeting for tomorrow, so it appears only once day 1 is picked, after
        // Metro Hardware as 4:30PM.
        pickDate(nav, 1);
        await(() -> rows(nav).equals(Arrays.asList("Metro Hardware 10:00AM Pending", "Lakeview Pharma 4:30PM Pending")));
    }

    @Test
    public void aLongPressCancelsOrReschedulesAPendingMeetingAndOpensNothing() throws Exception {
        signIn();
        checkIn();
        NavigationActivity nav = openMeetingsTab();
        RecyclerView list = view(nav).findViewById(R.id.fragment_meeting_recycleview_id);

        // Long-pressing Sunrise Traders must not open the meeting; it raises the dialog whose
        // buttons are pressed next.
        longPress(list.getChildAt(1).findViewById(R.id.meeting_list_linear_layout));
        assertNull(shadowOf(nav).getNextStartedActivity());
        // The neutral button cancels, and the row stays in the list with its status changed.
        press(DialogInterface.BUTTON_NEUTRAL);
        await(() -> rows(nav).get(0).equals("Sunrise Traders 10:30AM Cancelled"));
        assertEquals("Successfully cancelled", ShadowToast.getTextOfLatestToast());

        longPress(list.getChildAt(2).findViewById(R.id.meeting_list_linear_layout));
        // The negative button reschedules, starting the add screen with a different action.
        press(DialogInterface.BUTTON_NEGATIVE);
        // peek leaves the Intent queued, so getNextStartedActivity below still gets it.
        await(() -> shadowOf(nav).peekNextStartedActivity() != null);
        Intent toAdd = shadowOf(nav).getNextStartedActivity();
        assertEquals("Re-schedule meeting", toAdd.getAction());
        AddmeetingAct add = Robolectric.buildActivity(AddmeetingAct.class, toAdd).setup().get();
        // The reschedule screen arrives with the meeting's client already filled in.
        assertEquals("Northgate Foods", ((TextView) add.findViewById(R.id.activity_add_meeting_client_id)).getText().toString());
        schedule(add, 11, 0);

        pickDate(nav, 1);
        await(() -> rows(nav).equals(Arrays.asList("Metro Hardware 10:00AM Pending", "Northgate Foods 11:00AM Pending")));
        pickDate(nav, 0);
        // Rescheduling moves the meeting to tomorrow at 11:00, while today keeps the old 2:00PM
        // entry marked Cancelled.
        await(() -> rows(nav).get(1).equals("Northgate Foods 2:00PM Cancelled"));
    }

    @Test
    public void aMeetingOfAnotherDayOrBehindAnotherStartedRouteDoesNotOpen() throws Exception {
        signIn();
        checkIn();
        // Meeting 2 is now the started route, so any other meeting of today is refused.
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "2", "Bike", "Northgate Foods", 1);
        NavigationActivity nav = openMeetingsTab();
        RecyclerView list = view(nav).findViewById(R.id.fragment_meeting_recycleview_id);

        // Child 1 is Sunrise Traders, meeting 1, which is not the started one.
        list.getChildAt(1).findViewById(R.id.meeting_list_linear_layout).performClick();
        idle();
        assertEquals("Please finish the started meeting first", dialogMessage());

        pickDate(nav, 1);
        await(() -> rows(nav).equals(Collections.singletonList("Metro Hardware 10:00AM Pending")));
        list.getChildAt(1).findViewById(R.id.meeting_list_linear_layout).performClick();
        idle();
        // Tomorrow's meeting is refused for a different reason: only today's meetings can start.
        assertEquals("Only same day meetings can be started. Please swipe left to remove it", dialogMessage());
        // The started-activity queue is still empty after both taps, so neither refused tap opened
        // anything.
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /** Signed in behind the licence gate: the main screen on its Meetings tab, today's list loaded. */
    private NavigationActivity openMeetingsTab() throws Exception {
        NavigationActivity nav = startNavigation().get();
        RecyclerView list = tab(nav, R.id.navigation_meeting).findViewById(R.id.fragment_meeting_recycleview_id);
        // Callers read rows straight away, so this waits for an adapter holding at least one item;
        // a day with no meetings would never meet this condition.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return nav;
    }

    private static View view(NavigationActivity nav) {
        return ((MeetingsFragment) nav.adapter.getItem(1)).getView();
    }

    private static String homeCount(NavigationActivity nav) {
        // The home screen's count field is read directly from its fragment.
        return ((HomeFragment) nav.adapter.getItem(0)).textViewNoOfMeetings.getText().toString();
    }

    /** Name, time and status of each meeting row as the list shows them. */
    private static List<String> rows(NavigationActivity nav) {
        RecyclerView list = view(nav).findViewById(R.id.fragment_meeting_recycleview_id);
        // RecyclerView attaches child views only when laid out; measuring and laying it out in a
        // 1000 by 2000 box makes the rows visible to getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a client-name view, such as child 0, are left out.
            if (row.findViewById(R.id.meeting_list_data_row_client_id) != null) {
                rows.add(((TextView) row.findViewById(R.id.meeting_list_data_row_client_id)).getText() + " "
                        + ((TextView) row.findViewById(R.id.meeting_list_data_row_time_id)).getText() + " "
                        + ((TextView) row.findViewById(R.id.meeting_list_data_row_status_id)).getText());
            }
        }
        return rows;
    }

    private static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.meeting_list_data_row_client_id)).getTypeface();
        // getTypeface can return null, which counts as not bold; only the exact BOLD style counts,
        // so BOLD_ITALIC would not.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    /** Picks a day in the date picker that a tap on the date field opens. */
    private String pickDate(NavigationActivity nav, int fromToday) {
        view(nav).findViewById(R.id.fragment_meeting_date_id).performClick();
        return pickDate(fromToday);
    }

    /** Purpose from the purpose picker, tomorrow and the given time in AddmeetingAct's pickers, then submit. */
    private void schedule(AddmeetingAct add, int hour, int minute) throws Exception {
        add.findViewById(R.id.activity_add_meeting_purpose_id).performClick();
        // The purpose picker's reply is faked the same way as the customer's, with a "purs_model"
        // extra.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("purs_model", new PurposeList(3, "Demo")));
        add.findViewById(R.id.activity_add_meeting_date_id).performClick();
        // The date picked is always tomorrow; only the hour and minute vary.
        pickDate(1);
        add.findViewById(R.id.activity_add_meeting_time_id).performClick();
        pickTime(hour, minute);
        add.findViewById(R.id.activity_add_meeting_submit_button_id).performClick();
        // A successful submit finishes the activity, so its toast is read only after that.
        await(add::isFinishing);
        assertEquals("Meeting scheduled successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Finger down, held past the long-press time, then up, as the touch system delivers it. */
    private void longPress(View row) {
        long down = SystemClock.uptimeMillis();
        // Down and up use the same point, so the view sees no movement that would cancel the
        // press.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Running the looper past the tap and long-press timeouts plus 100 ms lets the view's
        // delayed long-press check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        // The up arrives after the long click has been handled, so no ordinary click follows.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }
}
