/*
 * Stand-in for Facebook Login's profile of the signed-in user.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;

    private final String id, firstName, lastName;
    private final Uri picture;

    Profile(String id, String firstName, String lastName, Uri picture) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Width and height are ignored; Facebook's Profile builds a Graph picture address sized to
     * them.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return picture;
    }
}
