// Stand-in for Play Games v2's GamesSignInClient.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() { return new Task<>(new AuthenticationResult(PlayGames.account != null), null); }

    /**
     * Shows no prompt and only repeats isAuthenticated.
     */
    public Task<AuthenticationResult> signIn() { return isAuthenticated(); }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return PlayGames.forAccount(PlayGames.account == null ? null : "code-" + PlayGames.account.getPlayerId());
    }
}
