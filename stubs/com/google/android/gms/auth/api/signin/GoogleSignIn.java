/*
 * Stand-in for Google Sign-In (a sign-in service). The picker is an Intent with action
 * com.google.android.gms.auth.GOOGLE_SIGN_IN that the host answers with String extras id, idToken,
 * email, displayName, givenName, familyName and photoUrl; no data or no id means cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        lastAccount = new GoogleSignInAccount(data);
        return Tasks.forResult(lastAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
