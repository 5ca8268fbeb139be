/*
 * Stand-in for Facebook Login's manager: logging out clears the current profile.
 */
package com.facebook.login;

import com.facebook.Profile;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
