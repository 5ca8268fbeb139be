/*
 * Stand-in for Firebase's AuthResult, what a successful sign-in task gives.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
