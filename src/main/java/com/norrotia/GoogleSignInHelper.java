/*
 * Sets up Google sign-in and turns its result into a Firebase sign-in through FirebaseHelper. init
 * builds the client from the stored client id, or the default one if none is stored, and the
 * sign-in activity's result comes back through onActivityResult. If the Google sign-in fails, the
 * code falls back to a guest sign-in. If it succeeds, the ID token is exchanged for a Firebase
 * credential, the outcome is recorded on FirebaseHelper's fields, and then
 * StaticHelper.onLoginFinished is called.
 */
package com.norrotia;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bestwishes.spades.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleSignInHelper {
    public static final String TAG = "GoogleSignInHelper";
    static final int RC_SIGN_IN = 9001;
    private static GoogleSignInHelper _gInstance = null;
    private GoogleSignInClient mGoogleSignInClient = null;

    public static GoogleSignInHelper getInstance() {
        if (_gInstance == null) _gInstance = new GoogleSignInHelper();
        return _gInstance;
    }

    // the client id set by StaticHelper.setGoogleClientID, else the default one
    public void init() {
        Activity context = AppHelper.getInstance().getContext();
        String clientId = AppHelper.getInstance().getPreferenceData("google_client_id");
        if (clientId == null) clientId = context.getString(R.string.default_web_client_id);
        // The ID token requested here is the one that onActivityResult later passes to
        // GoogleAuthProvider.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are left to the other handlers.
        if (requestCode != RC_SIGN_IN) return;

        FirebaseHelper helper = FirebaseHelper.getInstance();
        Task<GoogleSignInAccount> signIn = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!signIn.isSuccessful()) {
            Log.w(TAG, "Google sign-in failed", signIn.getException());
            helper.signInAsGuest();
            return;
        }
        // Only the ID token is passed and the access token is null; the listener is tied to the
        // activity, so it is dropped if the activity stops before the task completes.
        helper.getmAuth().signInWithCredential(GoogleAuthProvider.getCredential(signIn.getResult().getIdToken(), null))
                .addOnCompleteListener(AppHelper.getInstance().getContext(), task -> {
                    helper.bLoginFinished = true;
                    helper.bLoginSuccess = task.isSuccessful();
                    // savedUID is filled only when it is empty, so an existing UID is kept across
                    // later sign-ins; saveStoredInfo then persists it.
                    if (helper.bLoginSuccess && helper.savedUID == null) {
                        helper.savedUID = helper.getmAuth().getCurrentUser().getUid();
                        helper.saveStoredInfo();
                    }
                    // The engine is told on both success and failure, after bLoginFinished has
                    // been set.
                    StaticHelper.onLoginFinished();
                });
    }
}
