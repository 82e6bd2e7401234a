/*
 * Checks that the engine-facing StaticHelper calls reach the device: achievements, analytics and
 * rating, link and app intents, permission results, image picking, and window, vibration and
 * clipboard calls. Each test launches MainActivity without an intent, then reads the outcome from
 * Robolectric shadows or from the scripts sent to the engine.
 */
package com.norrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class DeviceTest extends AppTestBase {

    @Test
    public void achievementsAnalyticsAndRating() {
        launch(null);
        StaticHelper.unlockAchievement("ach_first_win");
        assertTrue(AchievementsClient.unlocked.contains("ach_first_win"));
        StaticHelper.showAchievements();
        // The achievements intent must be started for result with GameServiceHelper's request
        // code.
        assertEquals(GameServiceHelper.RC_ACHIEVEMENT_UI, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        StaticHelper.logEvent("game", "win", 3);
        int logged = FirebaseAnalytics.eventNames.size();
        assertEquals("game", FirebaseAnalytics.eventNames.get(logged - 1));
        assertEquals(3.0f, FirebaseAnalytics.eventParams.get(logged - 1).getFloat("win"), 0);
        // After disableFirebase, a further event must not be logged, so the count stays the same.
        FirebaseHelper.getInstance().disableFirebase();
        StaticHelper.logEvent("game", "lose", 1);
        assertEquals(logged, FirebaseAnalytics.eventNames.size());

        int shown = ReviewManager.flowsShown;
        StaticHelper.openRateLink();
        // openRateLink is expected to show exactly one review flow.
        assertEquals(shown + 1, ReviewManager.flowsShown);
    }

    @Test
    public void linksStartTheirIntents() {
        launch(null);
        StaticHelper.openURL("https://example.com/");
        assertEquals("https://example.com/", started().getDataString());
        StaticHelper.showFeedbackForm("Bug");
        // The feedback form comes wrapped in another intent, so the subject is read from the inner
        // intent stored under EXTRA_INTENT.
        assertEquals("Bug", started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
        StaticHelper.openApp(activity.getPackageName());
        // The app's own package has a launch intent, so openApp starts MainActivity directly
        // instead of opening the store.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        StaticHelper.openApp("com.example.absent");
        assertEquals("market://details?id=com.example.absent", started().getDataString());
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void permissionResultsReachTheEngine() {
        launch(null);
        StaticHelper.grantMicrophonePermission();
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the engine hears true and then
        // false.
        assertEquals("onGrantMicrophone(true)", answerPermission(0));
        StaticHelper.grantMicrophonePermission();
        assertEquals("onGrantMicrophone(false)", answerPermission(-1));
        StaticHelper.requestPermissions();
        assertEquals("onPermissionGranted()", answerPermission(0));
        // The grant also updates the storage flag cached in AppHelper.
        assertTrue(StaticHelper.canWriteExternalStorage());
    }

    private String answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers the latest permission request with a single result and returns the script the
        // engine received last.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return lastScript();
    }

    @Test
    public void pickedPhotoComesBackInBase64() {
        launch(null);
        Uri photo = Uri.parse("content://photos/1");
        // Three bytes are registered behind the content Uri so that the pick result can be read.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        StaticHelper.startChooseImage();
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.onActivityResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves no image, which StaticHelper is expected to report as an empty
        // string.
        assertEquals("", StaticHelper.getUserPhotoData());
        activity.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("onUserChoosePhotoFinished()", lastScript());
        // The bytes 1, 2, 3 encode to AQID in Base64.
        assertEquals("AQID", StaticHelper.getUserPhotoData());
    }

    @Test
    public void deviceCalls() {
        launch(null);
        StaticHelper.disableScreenSaver();
        // The window flag tested here must be set by disableScreenSaver and cleared by
        // enableScreenSaver.
        assertTrue(shadowOf(activity.getWindow()).getFlag(128));
        StaticHelper.enableScreenSaver();
        assertFalse(shadowOf(activity.getWindow()).getFlag(128));
        StaticHelper.vibrateDevice();
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        StaticHelper.copyToClipboard("code-42");
        assertEquals("code-42", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertFalse(StaticHelper.hasNotchInScreen());
    }
}
