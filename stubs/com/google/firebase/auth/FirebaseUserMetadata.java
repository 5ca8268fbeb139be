/*
 * Stand-in for Firebase's FirebaseUserMetadata: creation time at the first sign-in, last sign-in
 * time at each one, so both are equal only after the first.
 */
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private long creation, lastSignIn;

    void signedIn() {
        lastSignIn = Math.max(System.currentTimeMillis(), lastSignIn + 1);
        if (creation == 0) creation = lastSignIn;
    }

    public long getCreationTimestamp() {
        return creation;
    }

    public long getLastSignInTimestamp() {
        return lastSignIn;
    }
}
