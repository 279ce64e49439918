package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.utils.CommonFunc;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Claims: the claims of a month (Claims tab), kms per day (LocalClaimsDates), the visits of a day
 * (ClaimsVisitDetailsAct) and claiming one (ClaimKnowActivity). Seed: user 1's completed meeting
 * "3" today at Lakeview Pharma, by bike, Cubbon Park to Koramangala (5 km).
 */
public class ClaimsTest extends AppTestBase {

    /**
     * Computed once per test instance by CommonFunc, in the same format that rows, intents and the
     * posted claim date are compared against.
     */
    private final String today = CommonFunc.getTodayDate();

    @Test
    public void claimsOfTheMonthPickedAreAskedForAndAnUpcomingMonthIsRefused() throws Exception {
        signIn();
        View claims = claimsTab();
        TextView month = claims.findViewById(R.id.activity_claim_monthly_editetxt_month);
        // The month field starts at the current month and year, and the empty-state alert is
        // polled because it only appears once the reply arrives.
        assertEquals(CommonFunc.getTodayMonthAndYear(), month.getText().toString());
        await(() -> ("No claims found for " + CommonFunc.getTodayMonthAndYear()).equals(alert(claims)));

        // Months are 0-based here, so the previous month wraps at January: when thisMonth is 0 the
        // label is "Dec " with thisYear - 1 and the picker gets month 11; when thisMonth is 4 it
        // gets month 3 with this year.
        int thisMonth = CommonFunc.getCurrentMonth(), thisYear = CommonFunc.getCurrentYear();
        String before = thisMonth == 0 ? "Dec " + (thisYear - 1) : CommonFunc.decodeMonth(thisMonth - 1) + " " + thisYear;
        month.performClick();
        pickMonth(thisMonth == 0 ? 11 : thisMonth - 1, thisMonth == 0 ? thisYear - 1 : thisYear);
        // Picking the previous month relabels the field and sends a new request, and the empty
        // result names that month.
        assertEquals(before, month.getText().toString());
        await(() -> ("No claims found for " + before).equals(alert(claims)));

        month.performClick();
        // The month after the current one exists only while thisMonth is below 11. Picking it
        // shows a toast, and the field keeps the month picked before.
        if (thisMonth < 11) {
            pickMonth(thisMonth + 1, thisYear);
            assertEquals("You can not claim for upcoming month", ShadowToast.getTextOfLatestToast());
            assertEquals(before, month.getText().toString());
        } else {
            // In December the picker ends with this month: no upcoming month can be picked.
            List<NumberPicker> pickers = pickers();
            // pickers() returns the pickers in view-tree order, month first and then year, so
            // index 0 caps at 11 and index 1 at this year.
            assertEquals(11, pickers.get(0).getMaxValue());
            assertEquals(thisYear, pickers.get(1).getMaxValue());
        }
    }

    @Test
    public void localClaimsListTheKmsOfEachDayOfTheMonth() throws Exception {
        signIn();
        LocalClaimsDates dates = Robolectric.buildActivity(LocalClaimsDates.class, new Intent("Local claims")).setup().get();
        // Two rows are awaited, and the seeded meeting's day is the second one.
        RecyclerView list = shownList(dates, 2);
        assertEquals(CommonFunc.getTodayMonthAndYear(), text(dates, R.id.fragment_leave_month_and_year_textview_id));
        View row = list.getChildAt(1);
        assertEquals(today, text(row, R.id.apply_for_claim_date_id));
        // The day's total reads 5.2 here, while the same seeded meeting's visit row reads 5 kms in
        // the tests below.
        assertEquals("5.2", text(row, R.id.apply_for_claim_kms));

        // Tapping a row's layout starts ClaimsVisitDetailsAct with an action built from the date
        // and the date as an extra; visitsOfToday rebuilds exactly that intent.
        row.findViewById(R.id.apply_for_clames_layout_id).performClick();
        Intent visits = shadowOf(dates).getNextStartedActivity();
        assertEquals(ClaimsVisitDetailsAct.class.getName(), visits.getComponent().getClassName());
        assertEquals(today + "'s visits", visits.getAction());
        assertEquals(today, visits.getStringExtra("date"));
    }

    /** Today's visits: a route still running (no distance), one of 0 km and the claimed Lakeview meeting. */
    @Test
    public void visitsOfADayAreShownAndClaimNowRefusesNoDistanceZeroDistanceAndAClaimedVisit() throws Exception {
        signIn();
        String at = "Latitude=12.9716&Longitude=77.5946&Location=Cubbon%20Park&UserId=1";
        serverPost("PostUserGetCordinates", at + "&MeetingID=1&StartPoint=Yes");
        serverPost("PostUserGetCordinates", at + "&MeetingID=2&StartPoint=Yes");
        serverPost("PostUserGetCordinates", at + "&MeetingID=2&EndPoint=Yes");
        serverPost("PostAddClaim", "UserId=1&MeetingID=3&OnDate=" + today);

        RecyclerView list = shownList(visitsOfToday().get(), 3);
        // The three visits are expected in this order: running, zero, claimed.
        View running = list.getChildAt(0), zero = list.getChildAt(1), claimed = list.getChildAt(2);
        assertEquals("Lakeview Pharma", text(claimed, R.id.claims_visit_details_row_company_name));
        assertEquals("9845000002", text(claimed, R.id.claims_visit_details_row_phone));
        assertEquals("Bike", text(claimed, R.id.claims_visit_details_mode_of_travel));
        assertEquals("5 kms", text(claimed, R.id.claims_visit_details_distance_travelled));
        assertEquals("Claimed", text(claimed, R.id.claims_visit_details_row_claim_kn_button));
        // Only the claimed row reads Claimed; the others still offer Claim Now even though tapping
        // them is refused.
        assertEquals("Claim Now", text(running, R.id.claims_visit_details_row_claim_kn_button));

        // Each refusal is an alert dialog rather than a new screen, and the zero-distance message
        // begins with the distance figure itself.
        assertEquals("This route can not be claimed", refusal(running));
        assertEquals("0 can not be claimed", refusal(zero));
        assertEquals("You have already claimed for this visit", refusal(claimed));
    }

    @Test
    public void aClaimedVisitReadsClaimedAndIsListedInItsMonth() throws Exception {
        signIn();
        ActivityController<ClaimsVisitDetailsAct> visits = visitsOfToday();
        View row = shownList(visits.get(), 1).getChildAt(0);
        // With no claim seeded, the single visit offers Claim Now. Its tap starts
        // ClaimKnowActivity with an action naming the company, and the visits screen is paused and
        // stopped so it can be restarted later as if the user came back.
        row.findViewById(R.id.claims_visit_details_row_claim_kn_button).performClick();
        Intent claim = shadowOf(visits.get()).getNextStartedActivity();
        assertEquals("Claim Lakeview Pharma's meeting", claim.getAction());
        visits.pause().stop();

        ClaimKnowActivity know = Robolectric.buildActivity(ClaimKnowActivity.class, claim).setup().get();
        // The form opens with the distance, the mode and an amount of 20.00 filled in for the 5 km
        // bike trip.
        assertEquals("5 kms", text(know, R.id.activity_claim_know_distance_id));
        assertEquals("Bike", text(know, R.id.activity_claim_know_mode_of_travel_id));
        assertEquals("20.00", text(know, R.id.activity_claim_know_amount_id));
        ((TextView) know.findViewById(R.id.activity_claim_know_other_expenses_id)).setText("30");
        ((TextView) know.findViewById(R.id.activity_claim_know_remarks_id)).setText("Parking");
        know.findViewById(R.id.activity_claim_know_submit_button_id).performClick();
        // The form finishes once the backend has answered the submit, so the test awaits that
        // before reading the toast.
        await(know::isFinishing);
        assertEquals("Claim submitted successfully", ShadowToast.getTextOfLatestToast());

        // Restarting the visits screen reloads its list, and the button reads Claimed once the new
        // reply arrives.
        visits.restart().resume();
        await(() -> "Claimed".equals(text(shownList(visits.get(), 1)
                .getChildAt(0), R.id.claims_visit_details_row_claim_kn_button)));

        View claims = claimsTab();
        // The monthly tab lists the claim as Requested. Its claim amount is the amount plus other
        // expenses, 20.00 + 30.00 = 50.00, each shown with two decimals.
        View listed = shownList(claims.findViewById(R.id.activity_claim_monthly_recycleview_id), 1).getChildAt(0);
        assertEquals("Requested", text(listed, R.id.claims_row_status_id));
        assertEquals(today, text(listed, R.id.claims_row_on_date_id));
        assertEquals("Bike", text(listed, R.id.claims_row_mode_of_travel_id));
        assertEquals("20.00", text(listed, R.id.claims_row_amount_id));
        assertEquals("30.00", text(listed, R.id.claims_row_other_expences_id));
        assertEquals("50.00", text(listed, R.id.claims_row_claim_amount_id));
        assertEquals("Parking", text(listed, R.id.claims_row_remark));
    }

    @Test
    public void aVisitWithoutClaimFlagOrDistanceFigureIsListedAndRefused() throws Exception {
        signIn();
        // A JDK HttpServer on a free loopback port answers every path with one completed meeting
        // whose DistanceTravelled is NA and which has no claim flag. Setting the essae.server
        // property points the app at it for this test only, because stopBackend clears the
        // property afterwards.
        HttpServer visits = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        visits.createContext("/", exchange -> {
            byte[] body = ("{\"Success\":1,\"Msg\":\"\",\"MeetingDetails\":[{\"MeetingID\":\"7\",\"CompanyName\":\"Metro Hardware\","
                    + "\"Status\":\"Completed\",\"DistanceTravelled\":\"NA\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        visits.start();
        System.setProperty("essae.server", "http://127.0.0.1:" + visits.getAddress().getPort());
        View row = shownList(visitsOfToday().get(), 1).getChildAt(0);
        assertEquals("Claim Now", text(row, R.id.claims_visit_details_row_claim_kn_button));
        // With no claim flag the row offers Claim Now, and the refusal repeats the distance text
        // NA.
        assertEquals("NA can not be claimed", refusal(row));
        visits.stop(0);
    }

    /** The main screen's Claims tab, as the bottom navigation opens it. */
    private View claimsTab() {
        // startNavigation seeds one client so the main screen skips its first-run download; tab
        // selects the item and returns the view of the pager's current page.
        return tab(startNavigation().get(), R.id.navigation_claims);
    }

    /** The visits of today, opened as a LocalClaimsDates row opens them. */
    private ActivityController<ClaimsVisitDetailsAct> visitsOfToday() {
        // The action and the date extra are the ones a LocalClaimsDates row sends.
        return Robolectric.buildActivity(ClaimsVisitDetailsAct.class,
                new Intent(today + "'s visits").putExtra("date", today)).setup();
    }

    /** Taps Claim Now and returns the message of the alert it shows; no claim screen opens. */
    private String refusal(View row) {
        row.findViewById(R.id.claims_visit_details_row_claim_kn_button).performClick();
        // Idling lets the click's dialog show.
        idle();
        String message = dialogMessage();
        // Dismissing the dialog matters because dialogMessage reads only showing dialogs, so a
        // later refusal cannot return this message. The app-wide started-activity queue must stay
        // empty, which shows that no claim screen opened.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        return message;
    }

    /** Sets the month picker the screen opened (month 0-11) and presses OK. */
    private void pickMonth(int month, int year) {
        // Index 1 is the year and index 0 the month. They are set in that order, then OK is
        // pressed.
        List<NumberPicker> pickers = pickers();
        pickers.get(1).setValue(year);
        pickers.get(0).setValue(month);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private List<NumberPicker> pickers() {
        // Idling first lets the dialog opened by the click be built. Then every NumberPicker in
        // its window is gathered, depth first.
        idle();
        List<NumberPicker> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<NumberPicker> found) {
        // A NumberPicker is added without descending into it, so its inner views are never
        // searched.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String alert(View claims) {
        View alert = claims.findViewById(R.id.activity_claim_monthly_alert_textview_id);
        // Returns "" while the alert is hidden, so await keeps polling until the reply makes it
        // visible with its text.
        return alert.getVisibility() == View.VISIBLE ? ((TextView) alert).getText().toString() : "";
    }
}
