/*
 * Stand-in for Google Sign-In's account, read from the picker's answer.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Each getter reads the answer Intent's extras; the real account also offers getAccount, granted
 * scopes and a server auth code.
 */
public class GoogleSignInAccount {
    private final Intent answer;

    GoogleSignInAccount(Intent answer) {
        this.answer = answer;
    }

    public String getId() {
        return answer.getStringExtra("id");
    }

    public String getIdToken() {
        return answer.getStringExtra("idToken");
    }

    public String getEmail() {
        return answer.getStringExtra("email");
    }

    public String getDisplayName() {
        return answer.getStringExtra("displayName");
    }

    public String getGivenName() {
        return answer.getStringExtra("givenName");
    }

    public String getFamilyName() {
        return answer.getStringExtra("familyName");
    }

    public Uri getPhotoUrl() {
        String url = answer.getStringExtra("photoUrl");
        return url == null ? null : Uri.parse(url);
    }
}
