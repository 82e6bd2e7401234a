// Stand-in for Play In-App Review's ReviewManager: flows launched are counted as shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public static int flowsShown = 0;

    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(new ReviewInfo(), null); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        flowsShown++;
        return new Task<>(null, null);
    }
}
