/*
 * Drives ReqForMobileNo through sign-in. The user enters a number and presses generate; the
 * six-digit code is read from the PhoneAuthProvider log and typed into the Verify OTP fragment.
 * The first test checks that a registered number ends at EndOfSubscription with user id, role,
 * subscription id, session, SIM data and days left saved in preferences. The second checks that an
 * empty number, an unregistered number and a wrong code each leave the user signed out.
 */
package com.jalrera.essaeservice.uservalidating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInTest extends AppTestBase {

    @Test
    public void knownNumberSignsInWithTheTextedCodeAndEndsAtEndOfSubscription() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // buttons can be clicked.
        ReqForMobileNo screen = Robolectric.buildActivity(ReqForMobileNo.class).setup().get();
        String code = requestCode(screen, "9876543210");
        verify(screen, code);

        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(EndOfSubscription.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("1", PreferenceUtils.getUserIdFromThePreference(app));
        assertEquals("1", PreferenceUtils.getRoleFromThePreference(app));
        assertEquals("101", PreferenceUtils.getsubscriptionIdFromThePreference(app));
        // The session stored is the six-digit code itself, equal to the stored OTP value.
        assertTrue(PreferenceUtils.getTheAppSessionPreference(app).matches("[0-9]{6}"));
        assertEquals(PreferenceUtils.getOTPvalueFromPreference(app), PreferenceUtils.getTheAppSessionPreference(app));
        // The SIM data saved at sign-in must equal what CommonFunc builds now from the same
        // device.
        assertEquals(CommonFunc.formTheSimInfoString(app), PreferenceUtils.getSimDataFromPreference(app));
        assertEquals("0", PreferenceUtils.getDaysLeftFromThePreference(app));
    }

    @Test
    public void emptyOrUnknownNumberAndAWrongCodeSignNoOneIn() throws Exception {
        ReqForMobileNo screen = Robolectric.buildActivity(ReqForMobileNo.class).setup().get();
        EditText number = screen.findViewById(R.id.activity_req_for_mobile_no_editext_id);
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        // With the field empty, pressing generate only sets this error on the field.
        assertEquals("Please enter mobile no", number.getError().toString());

        number.setText("9000000000");
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        await(() -> "This mobile number is not registered. Please contact your administrator.".equals(dialogMessage()));
        // No code screen opens for a number the server does not know.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Verify OTP"));

        String code = requestCode(screen, "9876543210");
        // Makes a wrong code by raising only the first digit, wrapping 9 to 0: 482913 becomes
        // 582913, and 982913 becomes 082913.
        verify(screen, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        await(() -> "The verification code is not the one sent for this verification id.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the latest dialog is closed, and nothing is started or saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
    }

    /** Asks for a code for the number; the sign-in stand-in logs it and the code screen opens. */
    private String requestCode(ReqForMobileNo screen, String mobileNo) throws Exception {
        // Clears the log so that get(0) below reads this request's message, not one from an
        // earlier request in the same test.
        ShadowLog.clear();
        ((EditText) screen.findViewById(R.id.activity_req_for_mobile_no_editext_id)).setText(mobileNo);
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("Verify OTP") != null);
        // The code fragment must be placed in the screen's content container.
        assertEquals(R.id.req_for_mobile_content_base, screen.getSupportFragmentManager().findFragmentByTag("Verify OTP").getId());
        // Takes the six digits from a message such as "Code 123456 for +919876543210,"; +91 comes
        // before the entered number.
        Matcher sent = Pattern.compile("Code ([0-9]{6}) for \\+91" + mobileNo + ",")
                .matcher(ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg);
        assertTrue(sent.find());
        return sent.group(1);
    }

    /**
     * Types the code into the open Verify OTP fragment and presses verify; callers wait for the
     * outcome themselves.
     */
    private void verify(ReqForMobileNo screen, String code) {
        Fragment verify = screen.getSupportFragmentManager().findFragmentByTag("Verify OTP");
        ((EditText) verify.getView().findViewById(R.id.fragment_verify_otp_edittext_id)).setText(code);
        verify.getView().findViewById(R.id.fragment_verify_otp_verify_button_id).performClick();
    }
}
