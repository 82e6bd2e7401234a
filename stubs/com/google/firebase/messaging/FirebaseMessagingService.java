// Stand-in for FCM's FirebaseMessagingService: a subclass overrides what it handles.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) { Log.d("FCM", token); }

    public void onMessageReceived(RemoteMessage message) { Log.d("FCM", "" + message.getData()); }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
