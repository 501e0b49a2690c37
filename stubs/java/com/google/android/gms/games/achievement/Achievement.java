// Stand-in for Play services' Achievement, written for this project (no network; the Play
// services app cannot run here): an id and its total steps (0 = standard, else incremental).
package com.google.android.gms.games.achievement;

import android.util.Log;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final int totalSteps;

    public Achievement(String achievementId, int totalSteps) {
        this.achievementId = achievementId;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        Log.i("PlayGames", "Achievement.getAchievementId -> " + achievementId);
        return achievementId;
    }

    public int getType() {
        int type = totalSteps == 0 ? TYPE_STANDARD : TYPE_INCREMENTAL;
        Log.i("PlayGames", "Achievement.getType " + achievementId + " -> " + type);
        return type;
    }

    public int getTotalSteps() {
        Log.i("PlayGames", "Achievement.getTotalSteps " + achievementId + " -> " + totalSteps);
        return totalSteps;
    }
}
