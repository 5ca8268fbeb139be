/*
 * Extends FirebaseMessagingService without overriding any of its methods.
 */
package com.mellavel.snapsieve;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
