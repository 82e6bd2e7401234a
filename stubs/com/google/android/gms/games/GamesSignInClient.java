// Stand-in for Play Games Services v2's GamesSignInClient: signed in when the device has an
// account; the server auth code names that player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(PlayGames.account != null), null);
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.account == null) return new Task<>(null, new IllegalStateException("not signed in"));
        return new Task<>("code-" + PlayGames.account.getPlayerId(), null);
    }
}
