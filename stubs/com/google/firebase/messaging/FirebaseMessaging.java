// Stand-in for Firebase Cloud Messaging: a token made once per install.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static String token;

    public static FirebaseMessaging getInstance() { return new FirebaseMessaging(); }

    public Task<String> getToken() {
        if (token == null) token = "fcm-" + UUID.randomUUID();
        return new Task<>(token, null);
    }
}
