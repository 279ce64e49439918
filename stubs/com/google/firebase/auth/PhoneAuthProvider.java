/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (see FirebaseAuth): the real one has
 * Google's servers text a code to the phone. This one issues a verification id and a random
 * six-digit code for a number in E.164 form (+ and 7 to 15 digits), writes the code to the log
 * instead of texting it (tag "PhoneAuthProvider", info: "Code 123456 for +919876543210,
 * verification id <id>") and calls onCodeSent on the main looper; any other number gets
 * onVerificationFailed. There is no SMS to read, so onVerificationCompleted is never called and
 * the timeout is not used.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /** verification id -> {phone number, code}, until the code signs in */
    private static final Map<String, String[]> issued = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The phone number " + phoneNumber + " is not in E.164 form (+ and 7 to 15 digits)."));
                    return;
                }
                String verificationId = UUID.randomUUID().toString();
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                synchronized (issued) {
                    issued.put(verificationId, new String[]{phoneNumber, code});
                }
                Log.i(TAG, "Code " + code + " for " + phoneNumber + ", verification id " + verificationId);
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The phone number the credential's code was issued for, the code then used up; else null. */
    static String redeem(PhoneAuthCredential credential) {
        synchronized (issued) {
            String[] numberAndCode = issued.get(credential.verificationId);
            if (numberAndCode == null || !numberAndCode[1].equals(credential.getSmsCode())) {
                return null;
            }
            issued.remove(credential.verificationId);
            return numberAndCode[0];
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
