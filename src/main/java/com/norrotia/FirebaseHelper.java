/*
 * Establishes and keeps a single user identity for the app, trying Google Play Games sign-in
 * linked to Firebase, then Firebase anonymous sign-in, then a locally generated random UID. init
 * must run first: it restores the stored UID and the persisted Firebase kill switch, then starts
 * the Firebase and Play Games work. The sign-in steps run as async callbacks and 5-second timer
 * threads that share the bLoginFinished and bLoginSuccess flags, and each path ends by calling
 * StaticHelper.onLoginFinished. The first UID obtained is saved to preferences and to an external
 * file, and later sign-ins never replace it. After a successful login the FCM token is fetched,
 * cached and announced to the JS layer.
 */
package com.norrotia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.bestwishes.spades.R;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseHelper {

    /**
     * Null until init restores it from the "fcmToken" preference or setFCMToken receives a
     * non-empty token.
     */
    private String msgToken = null;
    public static final String TAG = "FirebaseHelper";
    /**
     * Stays null while Firebase is disabled, and is set back to null when anonymous sign-in
     * reports the Firebase API unavailable.
     */
    FirebaseAuth mAuth;
    /**
     * True once a Firebase user exists; getUserInfo returns nothing beyond UID, Lang and Country
     * until this is set.
     */
    boolean bLoginSuccess = false;
    /**
     * Set when any sign-in attempt completes or times out; the timer threads and signInAsGuest
     * check it so a finished login is not redone.
     */
    boolean bLoginFinished = false;
    /**
     * Assigned only while null, everywhere in this class, so the first identity obtained (stored,
     * Firebase or random) wins.
     */
    String savedUID = null;
    /**
     * Read from the "noFirebase" preference, so once disableFirebase has run, later launches skip
     * all Firebase work.
     */
    private boolean bDisableFirebase = false;
    private static FirebaseHelper _gInstance;

    /**
     * Stays null when Firebase is disabled or init failed before reaching Play Games;
     * signInByGoogle then goes straight to guest sign-in.
     */
    private GamesSignInClient pSignInClient = null;
    private Player pGooglePlayer = null;

    /**
     * Created on first call; every caller shares the same flags and UID.
     */
    public static FirebaseHelper getInstance() {
        if (_gInstance == null) _gInstance = new FirebaseHelper();
        return _gInstance;
    }

    public void init()
    {
        loadStoredInfo();
        Activity context = AppHelper.getInstance().getContext();
        if(!bDisableFirebase) {
            try {
                FirebaseApp.initializeApp(context);
                PlayGamesSdk.initialize(context);
                // Initialize Firebase Auth
                mAuth = FirebaseAuth.getInstance();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // A session already held by FirebaseAuth counts as a finished, successful login;
                // this branch sets both flags but does not call StaticHelper.onLoginFinished.
                FirebaseUser curUser = mAuth.getCurrentUser();
                if (curUser != null) {
                    bLoginFinished = true;
                    bLoginSuccess = true;
                } else {
                    Log.d(TAG, "FirebaseUser is null, show sign-in options.");
                    String web_client_id = context.getString(R.string.default_web_client_id);
                    Log.d(TAG, "default_web_client_id: " + web_client_id);

                    pSignInClient = PlayGames.getGamesSignInClient(context);
                    // The early return also skips restoring the cached FCM token below.
                    if (pSignInClient == null) {
                        signInAsGuest();
                        return;
                    } else {
                        pSignInClient.isAuthenticated()
                                .addOnCompleteListener(
                                        isAuthenticatedTask -> {
                                            // Success needs both a completed task and an
                                            // authenticated result; when it is false the listener
                                            // only logs, and no guest fallback starts from here.
                                            boolean isAuthenticated =
                                                    (isAuthenticatedTask.isSuccessful()
                                                            && isAuthenticatedTask.getResult().isAuthenticated());

                                            Log.d(TAG, "SignInClient onCompeleteListener() isAuthenticated:" + isAuthenticated);
                                            if (isAuthenticated) {
                                                firebaseAuthWithPlayGames();
                                            } else {
                                                Log.e(TAG, "Exception!", isAuthenticatedTask.getException());
                                            }
                                        });
                    }
                }
            } catch (Exception e) {
                // Disables Firebase for this run only; unlike disableFirebase, nothing is written
                // to preferences, so the next launch tries again.
                Log.e(TAG, "Failed to get instance id.", e);
                bDisableFirebase = true;
            }
            // Restores the cached token so getFCMToken has a value before fetchFCMToken completes.
            msgToken = AppHelper.getInstance().getPreferenceData("fcmToken");
        }
    }

    /**
     * Starts two independent requests, the player profile and a server auth code, with no ordering
     * between them. pGooglePlayer may therefore still be null when Firebase sign-in ends, and
     * getUserInfo("Name") then uses the Firebase display name.
     */
    private void firebaseAuthWithPlayGames() {
        Activity context = AppHelper.getInstance().getContext();
        PlayGames.getPlayersClient(context)
                .getCurrentPlayer()
                .addOnCompleteListener(task -> {
                    // A failed profile lookup leaves pGooglePlayer unchanged.
                    if (!task.isSuccessful()) return;
                    pGooglePlayer = task.getResult();
                    Log.d(TAG, "getPlayGamesPlayer! id:"+pGooglePlayer.getPlayerId()+" name:"+pGooglePlayer.getDisplayName());
                });

        String clientId = context.getString(R.string.default_web_client_id);
        pSignInClient
                .requestServerSideAccess(clientId, /* forceRefreshToken= */ false)
                .addOnCompleteListener(
                        task -> {
                            Log.d(TAG, "firebaseAuthWithPlayGames() clientId: " + clientId);
                            // Failing to get a server auth code falls back to the guest path.
                            if (!task.isSuccessful()) { signInAsGuest(); return; }
                            final String authCode = task.getResult();

                            // The one-time auth code is turned into a Firebase credential.
                            AuthCredential credential = PlayGamesAuthProvider.getCredential(authCode);
                            FirebaseUser currentUser = mAuth.getCurrentUser();
                            // An anonymous user has the Play Games credential linked to the same
                            // account, and a non-anonymous user is left as is. Neither case sets
                            // the flags or calls onLoginFinished, and the result of
                            // linkWithCredential is not checked.
                            if (currentUser != null) {
                                // Link credential to current user
                                if (currentUser.isAnonymous()) {
                                    currentUser.linkWithCredential(credential);
                                }
                            } else {
                                // The listener is tied to the activity, so it is removed if the
                                // activity stops before sign-in completes.
                                mAuth.signInWithCredential(credential)
                                        .addOnCompleteListener(
                                                context,
                                                new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(Task<AuthResult> task) {
                                                        bLoginFinished = true;
                                                        if (task.isSuccessful()) {
                                                            bLoginSuccess = true;
                                                            Log.d(TAG, "signInWithCredential:success");
                                                            FirebaseUser currentUser = mAuth.getCurrentUser();
                                                            // A UID already stored from an earlier session is
                                                            // kept; the Firebase UID is adopted only when
                                                            // nothing was stored.
                                                            if(savedUID == null) {
                                                                savedUID = currentUser.getUid();
                                                                saveStoredInfo();
                                                            }
                                                            fetchFCMToken();
                                                        }
                                                        else {
                                                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                                                            // Login still counts as finished, but bLoginSuccess
                                                            // stays false, and a random UID is made only if none
                                                            // is stored.
                                                            generateRandomUID();
                                                        }
                                                        StaticHelper.onLoginFinished();
                                                    }
                                                });
                            }
                        });
    }

    /**
     * Counts any UID, including a random local one, not only a live Firebase session.
     */
    public boolean isLoggedIn() { return savedUID != null; }
    /**
     * Returns "" for null, unknown keys or missing values. Lang and Country are answered without
     * login, while Name and PhotoURL need a successful, non-anonymous Firebase user. For example,
     * a guest signed in anonymously asking for "Name" gets "" at the isAnonymous check.
     */
    public String getUserInfo(String itemName)
    {
        if(itemName == null) return "";
        if(itemName.equals("UID") && savedUID != null) {
            return savedUID;
        }
        if(itemName.equals("Lang")) return AppHelper.getInstance().getLanguage();
        if(itemName.equals("Country")) return AppHelper.getInstance().getCountry();

        if(!bLoginSuccess) return "";
        FirebaseUser user = mAuth.getCurrentUser();
        if(user == null) return "";
        // Reached only when no UID is stored, so the live Firebase UID is returned instead.
        if(itemName.equals("UID")) return user.getUid();
        if(user.isAnonymous()) return "";
        String value = null;
        if(itemName.equals("Name")) {
            // The Play Games display name takes precedence over the Firebase profile name.
            if(pGooglePlayer != null) {
                value = pGooglePlayer.getDisplayName();
            } else {
                value = user.getDisplayName();
            }
        } else if(itemName.equals("PhotoURL")) {
            if(user.getPhotoUrl() == null) return "";
            value = user.getPhotoUrl().toString();
        }

        if(value == null) return "";
        return value;
    }

    /**
     * Interactive Play Games sign-in; success runs the same Firebase exchange as init, and failure
     * falls back to guest sign-in.
     */
    public void signInByGoogle()
    {
        if(pSignInClient == null) {
            signInAsGuest();
            return;
        }

        Log.d(TAG, "start signInByGoogle()...");
        pSignInClient.signIn()
                .addOnCompleteListener(
                        task -> {
                            boolean isAuthenticated =
                                    (task.isSuccessful()
                                            && task.getResult().isAuthenticated());

                            Log.d(TAG, "signInByGoogle onCompeleteListener() isAuthenticated:" + isAuthenticated);
                            if (isAuthenticated) {
                                firebaseAuthWithPlayGames();
                            } else {
                                Log.e(TAG, "signInByGoogle failed!", task.getException());
                                signInAsGuest();
                            }
                        });

        // Fall back to guest login if sign-in has not finished within 5 seconds
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // bLoginFinished is checked only once, after the full 5000 ms; a login still
                    // running then still triggers the guest path.
                    Thread.sleep(5000);
                    if(bLoginFinished) return;

                    Log.d(TAG, "continue login");
                    signInAsGuest();
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    public void signInByFacebook()
    {
    }

    /**
     * If a login has already finished, this only notifies again. With Firebase disabled, it
     * assigns a random UID at once; otherwise it starts anonymous Firebase sign-in.
     */
    public void signInAsGuest() {
        Log.d(TAG, "signInAsGuest() start");

        if(bLoginFinished) {
            StaticHelper.onLoginFinished();
            return;
        }

        if(bDisableFirebase) {
            bLoginFinished = true;
            generateRandomUID();
            StaticHelper.onLoginFinished();
            Log.d(TAG, "signInAsGuest() randomUID finished");
        }
        else {
            signInFirebaseGuest();
        }
    }

    public void signInFirebaseGuest() {

        // Does nothing, and sends no notification, when a Firebase login already succeeded or
        // Firebase is disabled.
        if(!bLoginSuccess && !bDisableFirebase) {
            Activity context = AppHelper.getInstance().getContext();
            mAuth.signInAnonymously()
                    .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            bLoginFinished = true;
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInAnonymously:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                if(savedUID == null) {
                                    savedUID = user.getUid();
                                    saveStoredInfo();
                                }
                                fetchFCMToken();
                                bLoginSuccess = true;
                            } else {
                                // Persists the kill switch and drops the Firebase objects;
                                // logEvent depends on that flag because mFirebaseAnalytics is
                                // nulled here.
                                if(task.getException() instanceof FirebaseApiNotAvailableException) {
                                    //Firebase is not working
                                    disableFirebase();
                                    mAuth = null;
                                    mFirebaseAnalytics = null;
                                }
                                Log.w(TAG, "signInAnonymously:failure", task.getException());
                                generateRandomUID();
                            }
                            StaticHelper.onLoginFinished();
                        }
                    });

            // Fall back to a random UID if anonymous sign-in has not finished within 5 seconds
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If 5 s pass without a result, a random UID is assigned and login is
                        // marked finished. A late anonymous success still runs its callback, but
                        // keeps the random UID because savedUID is no longer null.
                        Thread.sleep(5000);
                        if(bLoginFinished) return;

                        Log.d(TAG, "continue login");
                        bLoginFinished = true;
                        generateRandomUID();
                        if(!bLoginSuccess) StaticHelper.onLoginFinished();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Persists "noFirebase"="1", which loadStoredInfo reads on the next launch; mAuth itself is
     * not cleared here.
     */
    public void disableFirebase()
    {
        bDisableFirebase = true;
        AppHelper.getInstance().setPreferenceData("noFirebase", "1");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to GoogleSignInHelper only while Firebase is enabled.
        if(bDisableFirebase) return;
        GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public FirebaseAuth getmAuth() { return mAuth; }

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Logs one float parameter under key in an event named pageName. For example, ("shop",
     * "coins", 5f) logs event "shop" with coins=5.0, and nothing is logged while Firebase is
     * disabled.
     */
    public void logEvent(String pageName, String key, float val)
    {
        if(bDisableFirebase) return;

        Bundle bundle = new Bundle();
        bundle.putFloat(key, val);
        mFirebaseAnalytics.logEvent(pageName, bundle);
    }

    public String getFCMToken() {
        // Never returns null.
        if(msgToken != null) return msgToken;
        return "";
    }
    public void setFCMToken(String newToken) {
        // Null or empty tokens, and a token equal to the cached one, are ignored. A new token is
        // stored in preferences and the JS side is notified; the call passes an empty string, not
        // the token.
        if(newToken != null && newToken.length() > 0) {
            Log.d(TAG, "fcmToken received:" + newToken);
            if(msgToken == null || msgToken.compareTo(newToken) != 0) {
                msgToken = newToken;
                AppHelper.getInstance().setPreferenceData("fcmToken", msgToken);
                Js.eval("onReceiveFCMToken('')");
            }
        }
    }
    public void fetchFCMToken()
    {
        // Runs asynchronously; on failure it only logs, and the cached token stays in place.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if(!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    setFCMToken(token);
                }
            });
    }

    public Boolean checkGoogleAPI() {
        // Always reports the API as available, whatever the device state.
        return true;
    }

    private void generateRandomUID() {
        // Keeps an existing UID. Otherwise it builds "android-" + current time + "-" + a
        // Math.random double, e.g. a value ending in "-0.731…", and persists it.
        if(savedUID != null) return;
        Log.d(TAG, "generate random token");
        savedUID = "android-"+MyUtils.getCurrentTime() + "-" + Math.random();
        saveStoredInfo();
    }

    /**
     * Reads the "firebase_uid" preference first, then the file "<public external dir>/<package
     * name>.info", and copies a non-empty file value back into preferences.
     */
    private void loadStoredInfo()
    {
        bDisableFirebase = "1".equals(AppHelper.getInstance().getPreferenceData("noFirebase"));
        String uid = AppHelper.getInstance().getPreferenceData("firebase_uid");
        if(uid == null || uid.length() == 0) {
            uid = "";
            String filePath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath()+"/"+AppHelper.getInstance().getPackageName()+".info";
            String text = MyUtils.readTextFile(filePath);
            if(text != null) uid = text;
            if(uid.length() > 0) {
                AppHelper.getInstance().setPreferenceData("firebase_uid", uid);
            }
        }
        // uid is never null here; the length check leaves savedUID null when neither source had a
        // value.
        if(uid != null && uid.length() > 0) savedUID = uid;
    }
    /**
     * Always writes the preference, and writes the file that loadStoredInfo falls back to only
     * when external storage is mounted.
     */
    final void saveStoredInfo()
    {
        AppHelper.getInstance().setPreferenceData("firebase_uid", savedUID);

        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            String filePath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath()+"/"+AppHelper.getInstance().getPackageName()+".info";
            MyUtils.writeTextFile(filePath, savedUID);
        }
    }
}
