// Stand-in for Firebase's FirebaseApp. A test's own call to setAvailable(false) makes Firebase
// unavailable: its calls then fail with FirebaseApiNotAvailableException.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static boolean unavailable = false;

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }

    public static void setAvailable(boolean available) {
        unavailable = !available;
    }

    public static boolean isAvailable() {
        return !unavailable;
    }
}
