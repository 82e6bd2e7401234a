/*
 * Receives Firebase Cloud Messaging callbacks. A new token goes to FirebaseHelper, and each
 * message's data map is kept as JSON text in a static field, replacing the previous message's
 * data.
 */
package com.norrotia;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // the data of the last message received, as JSON text
    public static String mesgData = null;

    @Override
    public void onNewToken(String token) {
        FirebaseHelper.getInstance().setFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A data map of k to v becomes {"k":"v"}, and a message without data gives {}.
        mesgData = new JSONObject(message.getData()).toString();
    }
}
