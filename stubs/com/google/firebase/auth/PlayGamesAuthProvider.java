// Stand-in for Firebase Auth's PlayGamesAuthProvider.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential("playgames.google.com", serverAuthCode);
    }
}
