/*
 * Builds the Support screen through a full lifecycle and checks its action-bar title and its
 * details text, which joins the app name, a version line and the package name with newlines.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends AppTestBase {

    @Test
    public void supportShowsHowToReachSupport() {
        // The menu's Support item opens this screen (NavigationActivityTest).
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Support", help.getSupportActionBar().getTitle());
        assertEquals(app.getString(R.string.app_name) + "\nVersion 1.0\ncom.jalrera.essaeservice", text(help, R.id.activity_help_app_details_id));
    }
}
