// Stand-in for Firebase Analytics: events are kept, in order, and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Bundle> eventParams = new ArrayList<>();

    /**
     * A new instance each call, unlike Firebase's singleton.
     */
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
        eventNames.add(name);
        eventParams.add(params);
    }
}
