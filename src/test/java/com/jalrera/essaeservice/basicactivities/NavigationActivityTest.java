/*
 * Robolectric tests of the main shell: bottom tabs switch the pager page, title and icons; toolbar
 * items launch screens; back returns to Home, then asks to close; logout is refused while checked
 * in. When logout is allowed, it clears the user, the stored clients and the server session before
 * opening the splash. iconOf compares icons by the resource each drawable was created from.
 */
package com.jalrera.essaeservice.basicactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.activities.HelpActivity;
import com.jalrera.essaeservice.activities.LeadsAct;
import com.jalrera.essaeservice.activities.LeaveInfo;
import com.jalrera.essaeservice.activities.MyProfile;
import com.jalrera.essaeservice.activities.SyncActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;

public class NavigationActivityTest extends AppTestBase {

    private static int iconOf(NavigationActivity activity, int itemId) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so icons are
        // compared by resource id rather than by drawable object.
        return shadowOf(activity.navigation.getMenu().findItem(itemId).getIcon()).getCreatedFromResId();
    }

    @Test
    public void tabsMenuAndBackRunTheMainShell() {
        signIn();
        NavigationActivity activity = startNavigation().get();
        ViewPager pager = activity.findViewById(R.id.content_base_viewpager_id);

        // The five arrays run in parallel: index i of titles, selected and plain belongs to
        // tabs[i], and tab i shows pager page i.
        int[] tabs = {R.id.navigation_home, R.id.navigation_meeting, R.id.navigation_directvisit, R.id.navigation_business, R.id.navigation_claims};
        String[] titles = {"Home", "Meetings", "Direct visit", "Business", "Claims"};
        int[] selected = {R.drawable.ic_nav_home_sel, R.drawable.ic_nav_meetings_sel, R.drawable.ic_business_sel, R.drawable.ic_nav_directvisit_sel, R.drawable.ic_clame_sel};
        int[] plain = {R.drawable.ic_nav_home, R.drawable.ic_nav_meeting, R.drawable.ic_business, R.drawable.ic_nav_directvisit, R.drawable.ic_clame};
        // Going from the last tab down makes every selection, including Home last, follow a
        // different tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.navigation.setSelectedItemId(tabs[i]);
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            assertEquals(i, pager.getCurrentItem());
            // All icons are checked after each selection: only the chosen tab may show its
            // selected drawable.
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(j == i ? selected[j] : plain[j], iconOf(activity, tabs[j]));
            }
        }

        Menu menu = activity.toolbar.getMenu();
        int[] items = {R.id.base_menu_leads, R.id.base_menu_myprofile, R.id.base_menu_leave, R.id.base_menu_sync, R.id.base_menu_support};
        Class<?>[] screens = {LeadsAct.class, MyProfile.class, LeaveInfo.class, SyncActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = menu.findItem(items[i]);
            activity.onOptionsItemSelected(item);
            // getNextStartedActivity removes the launch it returns, so each pass sees only the
            // screen its own item started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.navigation.setSelectedItemId(R.id.navigation_claims);
        // The first back from a tab other than Home goes to Home and keeps the activity open. The
        // second back asks before closing.
        activity.onBackPressed();
        assertEquals(R.id.navigation_home, activity.navigation.getSelectedItemId());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        assertEquals("Do you want to close Essae Services ?", dialogMessage());
    }

    @Test
    public void logoutIsRefusedWhileCheckedInElseResetsTheAppAndOpensTheSplash() throws Exception {
        signIn();
        checkIn();
        NavigationActivity activity = startNavigation().get();
        MenuItem logout = activity.toolbar.getMenu().findItem(R.id.base_menu_logout);

        // Logout while checked in only shows a refusal. The stored user id stays "1".
        activity.onOptionsItemSelected(logout);
        idle();
        assertEquals("Please check-out and perform logout", dialogMessage());
        assertEquals("1", PreferenceUtils.getUserIdFromThePreference(app));

        PreferenceUtils.setUserHasCheckedOut(app);
        activity.onOptionsItemSelected(logout);
        // The internet comes back while the logout runs (delivered before its reply can be).
        Intent restored = new Intent("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE");
        // The network-change broadcast is handed straight to every receiver registered for it, so
        // it arrives while the logout is still waiting for its reply.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(restored)) {
            receiver.onReceive(activity, restored);
        }
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // A finished logout clears the stored user id, empties the client table and blanks the
        // user's AppSession on the server.
        assertNull(PreferenceUtils.getUserIdFromThePreference(app));
        assertEquals(0, new OfflineDatabase(app).getClientsFromDBCount());
        assertEquals("", server.stored("users").get(0).get("AppSession").getAsString());
    }
}
