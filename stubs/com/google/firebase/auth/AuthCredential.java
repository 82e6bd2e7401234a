// Stand-in for Firebase Auth's AuthCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String key;

    AuthCredential(String provider, String token) { key = provider + ":" + token; }
}
