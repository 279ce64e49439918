/*
 * Stand-in for Firebase Authentication (firebase-auth, not served here; the real one signs in
 * against Google's servers): a plain phone sign-in service in this process. A credential signs in
 * only when its code is the one PhoneAuthProvider issued for its verification id; each code
 * signs in once. Tasks complete on the main looper.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.concurrent.Callable;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** No session is kept: a sign-in only checks the code. */
    public void signOut() {
    }

    public Task<AuthResult> signInWithCredential(final PhoneAuthCredential credential) {
        return Tasks.call(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws FirebaseException {
                if (PhoneAuthProvider.redeem(credential) == null) {
                    throw new FirebaseException("The verification code is not the one sent for this verification id.");
                }
                return new AuthResult();
            }
        });
    }
}
