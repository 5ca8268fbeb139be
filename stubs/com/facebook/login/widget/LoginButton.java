/*
 * Stand-in for Facebook Login's button: a tap starts the login screen (Intent com.facebook.LOGIN)
 * for a result under request 64206, which the host answers.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * A tap always starts login, unlike Facebook's button, which offers logout when someone is already
 * signed in.
 */
public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
                ((Activity) context).startActivityForResult(new Intent("com.facebook.LOGIN"), CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    /**
     * Ignored here; Facebook's button requests these permissions at login.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }
}
