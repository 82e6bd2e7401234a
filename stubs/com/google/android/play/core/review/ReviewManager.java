// Stand-in for Play In-App Review's ReviewManager: the request succeeds; each flow launched
// is recorded as shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public static int flowsShown = 0;

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        flowsShown++;
        Log.d("ReviewManager", "review flow shown over " + activity.getLocalClassName());
        return new Task<>(null, null);
    }
}
