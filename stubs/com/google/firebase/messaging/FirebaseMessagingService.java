/*
 * Stand-in for Firebase Cloud Messaging's service (a push service): a service that binds to
 * nothing, so no message ever arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
