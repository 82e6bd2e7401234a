// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the platform hands it
// new tokens and messages; a subclass overrides what it handles.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "new token: " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("FirebaseMessaging", "message: " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
