// Stand-in for FirebaseApp. A test's own setAvailable(false) makes Firebase's calls fail.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static boolean unavailable = false;

    public static FirebaseApp initializeApp(Context context) { return new FirebaseApp(); }

    public static void setAvailable(boolean available) { unavailable = !available; }

    public static boolean isAvailable() { return !unavailable; }
}
