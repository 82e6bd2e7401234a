// Stand-in for Play Games Services v2: there is no Play Games account on the device unless a
// test's own call to setAccount gives one; its clients work for that account.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static Player account;

    public static void setAccount(String playerId, String displayName) {
        account = new Player(playerId, displayName);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
