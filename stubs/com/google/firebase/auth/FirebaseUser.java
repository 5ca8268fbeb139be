/*
 * Stand-in for Firebase's FirebaseUser: a user of the FirebaseAuth stand-in.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final FirebaseUserMetadata metadata = new FirebaseUserMetadata();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
