/*
 * Stand-in for Firebase's AuthCredential: a provider and the token it gave.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider, token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
