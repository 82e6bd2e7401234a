// Stand-in for Play Games Services v2's PlayersClient.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (PlayGames.account == null) return new Task<>(null, new IllegalStateException("not signed in"));
        return new Task<>(PlayGames.account, null);
    }
}
