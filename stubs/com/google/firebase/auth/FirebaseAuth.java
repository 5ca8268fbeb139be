/*
 * Stand-in for Firebase Authentication (a sign-in service): signs in the user that a credential's
 * provider and token name, the same token giving the same user every time; a null or empty token
 * is refused.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Firebase Authentication, sign-in completes at once with no server, and the uid is a
 * name-based UUID of provider and token, so a fresh token gives a new user. Users live only in
 * memory and are lost when the process ends.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = users.get(key);
        if (user == null) {
            user = new FirebaseUser(UUID.nameUUIDFromBytes(key.getBytes()).toString());
            users.put(key, user);
        }
        user.getMetadata().signedIn();
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) post(listener);
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
