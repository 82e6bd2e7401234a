// Stand-in for Play Games v2: no account on the device unless a test's own setAccount gives one; offline fails what needs the network.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class PlayGames {
    static Player account;
    public static boolean offline;

    public static void setAccount(String playerId, String displayName) { account = new Player(playerId, displayName); }

    public static GamesSignInClient getGamesSignInClient(Activity activity) { return new GamesSignInClient(); }

    public static PlayersClient getPlayersClient(Activity activity) { return new PlayersClient(); }

    public static AchievementsClient getAchievementsClient(Activity activity) { return new AchievementsClient(); }

    static <T> Task<T> forAccount(T result) {
        return account == null || offline ? new Task<>(null, new IllegalStateException("no Play Games account")) : new Task<>(result, null);
    }
}
