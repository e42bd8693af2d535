/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService, with only the
 * members this app calls. The real SDK needs Google Play services and a Firebase project, neither
 * of which can be had here. The push host that would call onMessageReceived is not present, so
 * messages reach the app's service only when something calls onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with each received message; does nothing here. The app's service overrides it.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
