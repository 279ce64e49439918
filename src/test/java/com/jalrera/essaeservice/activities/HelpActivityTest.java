package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends AppTestBase {

    @Test
    public void supportInTheMenuShowsHowToReachSupport() {
        signIn();
        NavigationActivity shell = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(shell).clickMenuItem(R.id.base_menu_support);
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, opened).setup().get();
        assertEquals("Support", help.getSupportActionBar().getTitle());
        assertEquals(app.getString(R.string.app_name) + "\nVersion 1.0\ncom.jalrera.essaeservice",
                ((TextView) help.findViewById(R.id.activity_help_app_details_id)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.activity_help_app_details_id)).isTextSelectable());
    }
}
