// Stand-in for Google Sign-In: the result intent carries the account's ID token as extra "idToken".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(options); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        // A failure carries an IllegalStateException, where Google Sign-In gives an ApiException.
        if (idToken == null) return new Task<>(null, new IllegalStateException("sign-in failed"));
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
