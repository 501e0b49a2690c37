// Stand-in for Play services' AchievementBuffer, written for this project (no network; the Play
// services app cannot run here): a plain list of achievements.
package com.google.android.gms.games.achievement;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    @Override
    public Iterator<Achievement> iterator() {
        Log.i("PlayGames", "AchievementBuffer.iterator (" + achievements.size() + " achievements)");
        return achievements.iterator();
    }

    public void release() {
        Log.i("PlayGames", "AchievementBuffer.release");
    }
}
