// Stand-in for Play Games v2's AchievementsClient: unlocks are kept.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    public static final Set<String> unlocked = new LinkedHashSet<>();

    public void unlock(String id) { unlocked.add(id); }

    /**
     * Succeeds with no signed-in account, unlike Play Games.
     */
    public Task<Intent> getAchievementsIntent() { return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null); }
}
