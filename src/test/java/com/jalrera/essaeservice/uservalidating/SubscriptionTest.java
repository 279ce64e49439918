/*
 * Exercises the subscription check run by SplashScreen and by EndOfSubscription's button. For a
 * signed-in user the server's refusal leads to EndOfSubscription. Offline, or with the server
 * stopped, the splash shows a connection dialog and, once the user has signed in, still moves to
 * EndOfSubscription. A stored session that no longer matches the server's signs the user out back
 * to SplashScreen. Closing EndOfSubscription while a request hangs closes its spinner. Every
 * splash start goes through startSplash.
 */
package com.jalrera.essaeservice.uservalidating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The licence check stays in force: the server always refuses, and nothing here lets it pass. */
public class SubscriptionTest extends AppTestBase {

    @Test
    public void signedInStartIsRefusedAndSoIsTheRecheckOnEndOfSubscription() throws Exception {
        signIn();
        SplashScreen splash = startSplash(true);
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(EndOfSubscription.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        EndOfSubscription end = Robolectric.buildActivity(EndOfSubscription.class).setup().get();
        end.findViewById(R.id.activity_end_of_subscription_id).performClick();
        await(() -> "Your Subscription has expired ".equals(ShadowToast.getTextOfLatestToast()));
        // The recheck keeps the user here: nothing is started and the activity does not finish.
        assertNull(shadowOf(end).getNextStartedActivity());
        assertFalse(end.isFinishing());
    }

    @Test
    public void withoutTheServerTheExpiryStoredAtLoginDecides() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in this test.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = startSplash(false);
        assertEquals("No Internet Connection", dialogMessage());
        // Not signed in and offline: only the dialog appears and nothing starts.
        assertNull(shadowOf(splash).getNextStartedActivity());

        signIn();
        splash = startSplash(false);
        assertEquals("No Internet Connection", dialogMessage());
        // Signed in and offline: the same dialog, yet EndOfSubscription starts without asking the
        // server.
        assertEquals(EndOfSubscription.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Network back but server stopped: the request cannot reach it, so the low-bandwidth
        // dialog is shown, and the outcome is still EndOfSubscription.
        server.stop();
        SplashScreen unreachable = startSplash(true);
        await(() -> shadowOf(unreachable).peekNextStartedActivity() != null);
        assertEquals("Low Bandwidth Internet Connection", dialogMessage());
        assertEquals(EndOfSubscription.class.getName(), shadowOf(unreachable).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSessionThatIsNoLongerTheServersSignsTheUserOut() throws Exception {
        signIn();
        // Replaces the stored session, so it no longer matches the session the server holds for
        // this user.
        app.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.SESSION_PREFERENCE_APP_SESSION, "222222").commit();
        SplashScreen splash = startSplash(true);
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertSignedOutTo(splash);

        signIn();
        app.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.SESSION_PREFERENCE_APP_SESSION, "222222").commit();
        // The same mismatch caught from EndOfSubscription's button instead of the splash.
        EndOfSubscription end = Robolectric.buildActivity(EndOfSubscription.class).setup().get();
        end.findViewById(R.id.activity_end_of_subscription_id).performClick();
        await(() -> shadowOf(end).peekNextStartedActivity() != null);
        assertSignedOutTo(end);
    }

    @Test
    public void closingEndOfSubscriptionWhileTheServerIsSlowTakesTheSpinnerAlong() throws Exception {
        signIn();
        // The socket is bound but never accepts, so a connection is queued but never answered and
        // the request stays pending while the spinner shows.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("essae.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<EndOfSubscription> end = Robolectric.buildActivity(EndOfSubscription.class).setup();
            end.get().findViewById(R.id.activity_end_of_subscription_id).performClick();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // Destroying the activity with the request still pending must close the spinner too.
            end.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
    }

    /**
     * Sign-out as seen from either screen: a toast, SplashScreen started, the current activity
     * finishing, and no user signed in.
     */
    private void assertSignedOutTo(Activity activity) {
        assertEquals("Duplicate session identified", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
    }

    /** The splash with every device gate met, past its 3 s wait; with a fix when it asks for one. */
    private SplashScreen startSplash(boolean withFix) {
        SplashScreen splash = launchSplash().get();
        afterTheSplashDelay();
        if (withFix) {
            gpsFix(12.9716, 77.5946);
        }
        return splash;
    }
}
