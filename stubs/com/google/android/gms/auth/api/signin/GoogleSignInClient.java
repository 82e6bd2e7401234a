// Stand-in for Google Sign-In's GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }
}
