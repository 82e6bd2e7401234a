// Stand-in for Play Games v2's PlayGamesSdk.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {
    /**
     * Only logs, initializing nothing.
     */
    public static void initialize(Context context) { Log.d("PlayGamesSdk", "initialized for " + context.getPackageName()); }
}
