/*
 * Static bridge between the JavaScript game layer and Android services. JavaScript calls these
 * methods for login, purchases, prices, ads, notifications, web sockets and device queries, and
 * results go back by evaluating named JavaScript callbacks through Js.eval. Purchases and prices
 * are routed to one of two store helpers by a channel derived once from the package name. A
 * successful purchase's JSON is held until getReceipt reads it. Lifecycle and notification
 * callbacks are held back until jsEngineLoaded sets bJSReady, and work that touches the UI or the
 * socket is posted to the activity's UI thread.
 */
package com.norrotia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.net.URI;
import java.util.Date;

public class StaticHelper {
    /**
     * Cached channel: null means not yet computed, and an empty string means the package suffix
     * matched neither known store.
     */
    static String stChannel = null;
    /**
     * Latest purchase JSON; each purchase overwrites it and getReceipt returns it.
     */
    private static String orderInfo = null;
    /**
     * Wall-clock milliseconds of the last background transition; 0 means the app has not gone to
     * the background since start.
     */
    private static long nBGTime = 0;
    private static boolean bJSReady = false;

    private static MyWebSocketClient _websocket = null;

    public static void setAdMobAppID(final String id) {
    }

    public static void setAdMobVideoID(final String placeID) {
    }

    public static void setAdMobPopupID(final String placeID) {
    }

    /**
     * Channel and Package are answered locally; every other field is delegated to FirebaseHelper.
     */
    public static String getUserInfo(String field) {
        if( field.equals("Channel") )
            return getDistributionChannel();
        if( field.equals("Package") )
            return AppHelper.getInstance().getPackageName();

        return FirebaseHelper.getInstance().getUserInfo(field);
    }

    public static boolean isLoggedIn() {
        boolean bLogin = FirebaseHelper.getInstance().isLoggedIn();
        Log.d("StaticHelper", "isLoggedIn()" + bLogin);
        return bLogin;
    }

    public static void setGoogleClientID(String userID) {
        AppHelper.getInstance().setConfigString("google_client_id", userID);
        GoogleSignInHelper.getInstance().init();
    }

    public static void loginByGoogleSignIn() {
        FirebaseHelper.getInstance().signInByGoogle();
    }

    public static void loginByFacebook() {
        FirebaseHelper.getInstance().signInByFacebook();
    }

    public static void loginAsGuest() {
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                FirebaseHelper.getInstance().signInAsGuest();
            }
         });
    }

    public static void onLoginFinished() {
        Js.eval("onNativeLoginCompleted()");
    }

    public static int getCurrentThreadID() {
        return (int)Thread.currentThread().getId();
    }

    /**
     * Uses the same channel routing as setIAPList, so the helper that loaded the product list is
     * the one that sells.
     */
    public static void buyIAP(final String productID) {
        if( getDistributionChannel().equals("samsung") ) {
            SamsungPaymentHelper.getInstance().buyIAP(productID);
        } else {
            GoogleBillingHelper.getInstance().buyItem(productID);
        }
    }

    public static void finishIAPTransaction(String purchaseInfo) {
    }

    // trigger by native code to indicate the purchase is finished
    public static void onPurchaseSucceed(String purchaseInfo) {
        Log.d("StaticHelper", "onPurchaseSucceed: " + purchaseInfo);
        // The JavaScript callback gets an empty argument, so the purchase data reaches it only
        // through getReceipt.
        orderInfo = purchaseInfo;
        Js.eval("onNativePurchaseCompleted('')");
    }

    public static String getReceipt() {
        Log.d("StaticHelper", "getReceipt: " + orderInfo);
        return orderInfo != null ? orderInfo : "";
    }

    public static void setTrafficThreadTag() {
        // Tags network traffic from the calling thread with that thread's ID, so the traffic can
        // be told apart per thread in traffic statistics.
        TrafficStats.setThreadStatsTag((int)Thread.currentThread().getId());
    }

    // IAP Manager
    public static void setIAPList( String items ) {
        // "product1,price1,product2,price2,..,productN,priceN"
        if( getDistributionChannel().equals("samsung") ) {
            SamsungPaymentHelper.getInstance().setIAPList(items);
        } else {
            GoogleBillingHelper.getInstance().setIAPList(items);
        }
    }

    public static String getIAPPrice(String iap) {
        String retVal = "";
        if( getDistributionChannel().equals("samsung") ) {
            retVal = SamsungPaymentHelper.getInstance().getIAPPrice(iap);
        } else {
            retVal = GoogleBillingHelper.getInstance().getIAPPrice(iap);
        }
        // A null from either helper, such as GoogleBillingHelper gives for an ID missing from both
        // its maps, becomes an empty string.
        if( retVal == null )
            return "";
        return retVal;
    }

    public static void showVideoAds() {
        // With bBestGoAds false the call returns without posting anything to the UI thread.
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showPopupAds( final String pos ) {
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override public void run() {
            }
        });
    }

    public static void showNativeAds() {
        Log.d("StaticHelper", "showNativeAds");
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static void hideNativeAds() {
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static void showNativeAds2() {
        Log.d("StaticHelper", "showNativeAds2");
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static void hideNativeAds2() {
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static void setNativeAdsPopup(final boolean showPopup) {
        Log.d("StaticHelper", "setNativeAdsPopup");
        if(!AppHelper.getInstance().bBestGoAds) {
            return;
        }
        Js.getCtx().runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static String getFCMToken() {
        String fcmToken = FirebaseHelper.getInstance().getFCMToken();
        return fcmToken != null ? fcmToken : "";
    }

    public static boolean isNativeAdsEnabled() {
        if(!AppHelper.getInstance().bBestGoAds) {
            return false;
        }
        return false;
    }

    public static boolean isNativeAdLoaded() {
        if( !isNativeAdsEnabled() )
            return false;
        return false;
    }

    public static void onVideoReward(int nCoins) {
        Js.eval("onNativeVideoReward(" + nCoins + ")");
    }

    public static void onVideoAdsReady() {
        Js.eval("onNativeVideoAdsReady()");
    }

    public static void onPopupAdsReady() {
        Js.eval("onNativePopupAdsReady()");
    }

    public static void onAdClosed() {
        Js.eval("onNativeAdClosed()");
    }

    public static void openApp(String stURL) {
        AppHelper.getInstance().openApp(stURL);
    }

    public static void onGoesBackground() {
        if( !bJSReady )
            return;
        // Recorded so onGoesForeground can measure how long the app was away.
        nBGTime = new Date().getTime();
        Js.eval("onNativeGoesBackground()");
    }

    public static void onGoesForeground() {
        if( !bJSReady )
            return;

        // No background time recorded means there is no gap to measure, so nothing is sent.
        if( nBGTime == 0 )
            return;

        Date now = new Date();
        long nTimeGap = now.getTime() - nBGTime;
        // Only absences longer than 30000 ms notify JavaScript: returning after 45 s gives a gap
        // of 45000 and fires, returning after 10 s gives 10000 and does not.
        if( nTimeGap > 30000 )
            Js.eval("onNativeGoesForeground()");
    }

    public static void jsEngineLoaded() {
        bJSReady = true;
    }

    public static String getClientVersion() {
        return AppHelper.getInstance().getVersion();
    }

    public static void openURL(String stURL) {
        Uri urlText = Uri.parse(stURL);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, urlText);
        AppHelper.getInstance().getContext().startActivity(viewIntent);
    }

    /**
     * The review flow takes two steps: request a ReviewInfo, then launch the flow with it. A
     * failed request ends silently, and the launch result is not used.
     */
    public static void openRateLink() {
        Activity act = AppHelper.getInstance().getContext();
        ReviewManager manager = ReviewManagerFactory.create(act);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(act, reviewInfo);
                flow.addOnCompleteListener(task1 -> { // can skip re-checking result here
                });
            }
        });
    }

    public static void showFeedbackForm(String stSubject) {
        Uri uri = Uri.parse("mailto:support@game.example");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, stSubject);

        Activity ctx = AppHelper.getInstance().getContext();
        // A chooser lets the user pick which mail app handles the SENDTO intent.
        ctx.startActivity(Intent.createChooser( emailIntent, "Please choose mail app"));
    }

    public static void onBackPressed() {
        Log.d("StaticHelper", "onBackPressed");
        Js.eval("onAndroidBackPressed()");
    }

    /**
     * Scheduling is posted to the UI thread, and all arguments are passed through unchanged.
     */
    public static void addLocalNotification( final float timeSec, final String title, final String msg, final String bigPicKey, final String extraData) {
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().scheduleNotification(timeSec, title, msg, bigPicKey, extraData);
            }
        });
    }

    public static void onStartFromNotification(final String data) {
        if( !bJSReady )
            return;

        // The data is escaped so quotes or line breaks cannot end the JavaScript string literal
        // early.
        Js.eval("onLoadFromNotification('" + escapeJsString(data) + "')");
    }

    // escape text placed inside a single-quoted JS string literal
    private static String escapeJsString(String s) {
        // A null becomes the bare text null, which lands inside the quotes as the string 'null'.
        if( s == null )
            return "null";
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again. For example, it's becomes it\'s. U+2028 and U+2029 are escaped because
        // JavaScript may treat them as line terminators inside a string literal.
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public static String getNotificationData() {
        String data = AppHelper.getInstance().getNotificationData();
        // fall back to the data kept by the messaging service
        if( data == null ) {
            data = MyFirebaseMessagingService.mesgData;
        }
        // Returns an empty string rather than null when neither source has data.
        return data != null ? data : "";
    }

    public static void saveFCMToken() {
        Js.eval("onReceiveFCMToken()");
    }

    public static void unlockAchievement(String id) {
        GameServiceHelper.getInstance().unlockAchievement(id);
    }

    public static void showAchievements() {
        GameServiceHelper.getInstance().showAchievements();
    }

    public static void logEvent(String category, String action, float count) {
        FirebaseHelper.getInstance().logEvent(category, action, count);
    }

    public static int getScreenWidth() {
        return AppHelper.getInstance().nScreenWidth;
    }

    public static int getScreenHeight() {
        return AppHelper.getInstance().nScreenHeight;
    }

    public static void disableScreenSaver() {
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().setScreenSaverState(true);
            }
        });
    }

    public static void enableScreenSaver() {
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().setScreenSaverState(false);
            }
        });
    }

    public static boolean hasNotchInScreen() {
        boolean ret = false;
        Activity act = AppHelper.getInstance().getContext();

        // From API 28 the display cutout decides. On older devices a manufacturer-specific check
        // is used, and unknown manufacturers get false.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            //Api 28即9.0及以上官方才提供了判断方法
            ret = (act.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null);
            return ret;
        }

        String manufacturer = Build.MANUFACTURER;
        if( manufacturer == null )
            return false;

        // Manufacturer names are compared case-insensitively.
        if( manufacturer.equalsIgnoreCase("HUAWEI"))
            ret = hasNotchHw(act);
        else if(manufacturer.equalsIgnoreCase("xiaomi"))
            ret = hasNotchXiaoMi(act);
        else if (manufacturer.equalsIgnoreCase("oppo"))
            ret = hasNotchOPPO(act);
        else if (manufacturer.equalsIgnoreCase("vivo"))
            ret = hasNotchVIVO(act);

        return ret;
    }

    private static boolean hasNotchHw(Activity ctx){
        return false;
    }
    
    private static boolean hasNotchXiaoMi(Activity ctx){
        return false;
    }
    
    private static boolean hasNotchOPPO(Activity ctx){
        // Reports whether the package manager lists this system feature for the device.
        return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    
    private static boolean hasNotchVIVO(Activity ctx){
        return false;
    }

    public static String getDeviceLanguage() {
        return AppHelper.getInstance().getDeviceLanguage();
    }

    public static void WebSocketConnect(final String _addr) {
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open or opening socket is closed before being replaced. A new client is
                // always created and connected, and running on the UI thread keeps changes to
                // _websocket in one thread with disconnect and send.
                if( null != _websocket ) {
                    if( _websocket.bIsConnected || _websocket.bIsConnecting ) {
                        _websocket.close();
                    }
                }
                URI uri = URI.create(_addr);
                _websocket = new MyWebSocketClient(uri);
                _websocket.connect();
            }
        });
    }

    public static void WebSocketDisconnect() {
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( null != _websocket ) {
                    _websocket.close();
                    _websocket = null;
                }
            }
        });
    }

    /**
     * Read on the calling thread, not posted, so it reflects whatever state the client last set.
     */
    public static boolean isWebSocketConnected() {
        if( null != _websocket )
            return _websocket.bIsConnected;
        return false;
    }

    public static boolean isWebSocketConnecting() {
        if( null != _websocket ) {
            return _websocket.bIsConnecting;
        }
        return false;
    }

    public static void onWebSocketConnected() {
        Js.eval("onWebSocketConnected()");
    }

    public static void onWebSocketClosed() {
        Js.eval("onWebSocketClosed('closed')");
    }

    public static void onWebSocketError(String error) {
        // Errors go through the same onWebSocketClosed JavaScript callback, with the escaped error
        // text in place of 'closed'.
        Js.eval("onWebSocketClosed('" + escapeJsString(error) +"')");
    }

    public static void onWebSocketMessage(String msg) {
        // The message must be JSON text. Escaping keeps the literal intact, so JSON.parse receives
        // the original characters, including any quotes or backslashes inside it.
        Js.eval("onWebSocketMessage(JSON.parse('" + escapeJsString(msg) + "'));");
    }

    public static void sendMessage(final String _mesg) { 
        Js.getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( null != _websocket ) {
                    // With no socket the message is dropped and the caller gets no signal.
                    _websocket.sendMessage(_mesg);
                } 
            }
        });
    }

    public static boolean hasMicrophonePermission() {
        return AppHelper.getInstance().hasMicrophonePermission();
    }

    public static void grantMicrophonePermission() {
        AppHelper.getInstance().grantMicrophonePermission();
    }

    public static void onMicrophonePermissionResult(boolean bRet) {
        // The result is passed to JavaScript as a literal true or false argument.
        if(bRet)
            Js.eval("onGrantMicrophone(true)");
        else
            Js.eval("onGrantMicrophone(false)");
    }

    public static boolean canWriteExternalStorage() {
        return AppHelper.getInstance().bWriteExternalStorage;
    }

    public static void vibrateDevice() {
        Vibrator v = (Vibrator) AppHelper.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 1000 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and later use a one-shot VibrationEffect at default amplitude. Older versions
            // use the plain duration overload.
            v.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(1000);
        }
    }

    public static void requestPermissions() {
        AppHelper.getInstance().requestPermission();
    }

    public static void onGrantPermissions() {
        Js.eval("onPermissionGranted()");
    }

    public static void startChooseImage() {
        AppHelper.getInstance().startPickImage();
    }

    public static void onPickImageFinish() {
        Js.eval("onUserChoosePhotoFinished()");
    }

    public static String getUserPhotoData() {
        String base64Img = AppHelper.getInstance().base64ImageData;
        return base64Img != null ? base64Img : "";
    }

    public static void copyToClipboard(String data) {
        try {
            Context ctx = AppHelper.getInstance().getContext();
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", data);
            clipboard.setPrimaryClip(clip);
        } catch(Exception e) {
            Log.d("StaticHelper", "copyToClippboard() failed: " + e.toString());
        }
    }

    /**
     * Computed once and cached. For a package name ending in .samsung, lastIndexOf finds the final
     * dot and the suffix is samsung. A name with no dot gives -1, so the whole name is the suffix.
     */
    public static String getDistributionChannel() {
        if( stChannel != null )
            return stChannel;

        String pkg = AppHelper.getInstance().getPackageName();
        int n = pkg.lastIndexOf('.');
        String suffix = pkg.substring(n+1);
        // Set before matching so that an unmatched suffix caches an empty string and later calls
        // skip the lookup.
        stChannel = "";

        if( suffix.equals("huawei") )
            stChannel = suffix;
        else if( suffix.equals("samsung") )
            stChannel = suffix;

        Log.d("StaticHelper", "pkg:" + pkg + " suffix:" + suffix + " stChannel:" + stChannel);
        return stChannel;
    }
}
