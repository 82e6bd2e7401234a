/*
 * Keeps the app's one activity reference and a few device facts, and turns Android callbacks into
 * calls on StaticHelper. MainActivity must call init first, because every other method reads
 * mActivity and would throw a NullPointerException before it is set. Results arrive later through
 * onActivityResult, onRequestPermissionsResult and onNewIntent, which MainActivity forwards. Each
 * of these checks its own request code or extra, stores the outcome in a public field or in
 * notificationData, and then notifies StaticHelper. Preferences live in one private file named
 * after the package, which every caller of getPreferenceData shares.
 */
package com.norrotia;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AppHelper {
    public static final String TAG = "AppHelper";
    static final String EXTRA_DATA = "notification_data";
    /**
     * These request codes must differ from each other and from the other helpers' codes, because
     * result handlers filter by code alone.
     */
    static final int RC_PICK_IMAGE = 9101;
    static final int RC_MICROPHONE = 9102;
    static final int RC_STORAGE = 9103;

    /**
     * It is created on the first getInstance and kept for the process; the tests clear it by
     * reflection to imitate a restart.
     */
    private static AppHelper _gInstance = null;

    public boolean bBestGoAds;
    public int nScreenWidth;
    public int nScreenHeight;
    public boolean bWriteExternalStorage;
    public String base64ImageData;

    private Activity mActivity;
    private String notificationData;

    public static AppHelper getInstance() {
        if (_gInstance == null) _gInstance = new AppHelper();
        return _gInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // The screen size is read only here, in pixels, so later changes are not reflected.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        nScreenWidth = dm.widthPixels;
        nScreenHeight = dm.heightPixels;
        // This is cached so the storage flag can be read without a system call;
        // onRequestPermissionsResult updates it later.
        bWriteExternalStorage = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A launch from a notification carries the data extra that NotificationReceiver copied; a
        // normal launch leaves this null.
        notificationData = activity.getIntent().getStringExtra(EXTRA_DATA);
    }

    public Activity getContext() {
        return mActivity;
    }

    private SharedPreferences prefs() {
        // Every call fetches the same preferences file, which is named after the package and
        // private to the app.
        return mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getPreferenceData(String key) {
        // This returns null for a key that was never stored, and GoogleSignInHelper.init takes
        // that as the cue to use the default client id.
        return prefs().getString(key, null);
    }

    public void setPreferenceData(String key, String value) {
        // apply writes to disk in the background, but a later getString in this process already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void setConfigString(String key, String value) {
        setPreferenceData(key, value);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public String getPackageName() {
        return mActivity.getPackageName();
    }

    public String getVersion() {
        try {
            // This reads the versionName of the app's own package; the catch returns an empty
            // string instead of failing.
            return mActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void openApp(String packageName) {
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        mActivity.startActivity(intent);
    }

    public void scheduleNotification(float timeSec, String title, String msg, String bigPicKey, String extraData) {
        Intent intent = new Intent(mActivity, NotificationReceiver.class)
                .putExtra("title", title)
                .putExtra("message", msg)
                .putExtra("bigPicKey", bigPicKey)
                .putExtra(EXTRA_DATA, extraData);
        long now = System.currentTimeMillis();
        // The current time, cut to int, is the request code, so a call made in another millisecond
        // gets its own PendingIntent and does not replace an earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(mActivity, (int) now, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // timeSec is in seconds, so 1.5 fires 1500 ms after now; RTC_WAKEUP wakes the device at
        // that wall-clock time.
        alarms.set(AlarmManager.RTC_WAKEUP, now + (long) (timeSec * 1000), pending);
    }

    public String getNotificationData() {
        return notificationData;
    }

    /**
     * An intent without the data extra is ignored, so the earlier notificationData is kept and
     * StaticHelper hears nothing.
     */
    public void onNewIntent(Intent intent) {
        String data = intent.getStringExtra(EXTRA_DATA);
        if (data == null) return;
        notificationData = data;
        StaticHelper.onStartFromNotification(data);
    }

    public void setScreenSaverState(boolean keepOn) {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With the flag as the mask, setFlags sets only that flag when keepOn is true and clears
        // only that flag when it is false.
        mActivity.getWindow().setFlags(keepOn ? flag : 0, flag);
    }

    private boolean hasPermission(String permission) {
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasMicrophonePermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    public void grantMicrophonePermission() {
        mActivity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RC_MICROPHONE);
    }

    public void requestPermission() {
        mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as denied, and only the first entry is read because each
        // request asks for a single permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == RC_MICROPHONE) {
            StaticHelper.onMicrophonePermissionResult(granted);
        } else if (requestCode == RC_STORAGE) {
            bWriteExternalStorage = granted;
            // StaticHelper hears about storage only on a grant; a denial just updates the cached
            // flag.
            if (granted) StaticHelper.onGrantPermissions();
        }
    }

    public void startPickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        mActivity.startActivityForResult(intent, RC_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancel and a result without a Uri are all ignored, so
        // base64ImageData keeps its last value.
        if (requestCode != RC_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The stream is copied in 8 KB chunks until read returns -1 or 0.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            // NO_WRAP keeps the text on one line; for example, the bytes 1, 2, 3 encode to AQID.
            base64ImageData = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "reading the picked image failed", e);
            // On a read error the method returns early, so StaticHelper.onPickImageFinish is never
            // called.
            return;
        }
        StaticHelper.onPickImageFinish();
    }
}
