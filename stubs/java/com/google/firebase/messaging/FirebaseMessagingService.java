/*
 * Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService, with only the members the
 * app calls. Push delivery needs Google's servers, which cannot be had here: the host (a test)
 * starts the service and hands a message to onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each data message delivered to the app; subclasses override it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
