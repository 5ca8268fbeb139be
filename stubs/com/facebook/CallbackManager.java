/*
 * Stand-in for Facebook Login (a sign-in service): takes the login screen's answer, which the host
 * gives for request 64206 with String extras token, id, firstName, lastName and pictureUrl.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK counts as a cancel, and the answer comes only from
        // this intent's string extras.
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra("token") == null) {
            callback.onError(new FacebookException("No access token in the login answer"));
        } else {
            Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("firstName"),
                    data.getStringExtra("lastName"), Uri.parse(String.valueOf(data.getStringExtra("pictureUrl")))));
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"))));
        }
        return true;
    }
}
