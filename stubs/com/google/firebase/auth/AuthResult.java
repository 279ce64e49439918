/*
 * Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth): a sign-in that succeeded.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
