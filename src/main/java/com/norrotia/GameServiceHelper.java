/*
 * Reaches Play Games achievements through the activity that AppHelper holds, so AppHelper.init
 * must run first. Unlocking is fire-and-forget. Showing the list first fetches the achievements
 * intent, then starts it for RC_ACHIEVEMENT_UI only if that task succeeds; otherwise nothing
 * happens.
 */
package com.norrotia;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;

public class GameServiceHelper {
    static final int RC_ACHIEVEMENT_UI = 9003;
    private static GameServiceHelper _gInstance = null;

    public static GameServiceHelper getInstance() {
        if (_gInstance == null) _gInstance = new GameServiceHelper();
        return _gInstance;
    }

    public void unlockAchievement(String id) {
        PlayGames.getAchievementsClient(AppHelper.getInstance().getContext()).unlock(id);
    }

    public void showAchievements() {
        Activity act = AppHelper.getInstance().getContext();
        PlayGames.getAchievementsClient(act).getAchievementsIntent().addOnCompleteListener(task -> {
            if (task.isSuccessful()) act.startActivityForResult(task.getResult(), RC_ACHIEVEMENT_UI);
        });
    }
}
