/*
 * Stand-in for Firebase's FirebaseException (firebase-common, not served here): the failure the
 * Firebase stand-ins under stubs/ report.
 */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
