// Stand-in for Play services' Achievements API, written for this project (no network; the Play
// services app cannot run here). load() answers from totalSteps; unlock() and setSteps() are kept
// in progress. Only the start example and tests fill these maps.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
    /** The game's achievements as the service knows them: id to total steps (0 = standard). */
    public static final Map<String, Integer> totalSteps = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** What the game reported: id to steps set, or -1 once unlocked. */
    public static final Map<String, Integer> progress = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());

    public static final class LoadAchievementsResult implements Result {
        private final Status status;
        private final AchievementBuffer achievements;

        private LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            this.status = status;
            this.achievements = achievements;
        }

        @Override
        public Status getStatus() {
            Log.i("PlayGames", "LoadAchievementsResult.getStatus -> " + status);
            return status;
        }

        public AchievementBuffer getAchievements() {
            Log.i("PlayGames", "LoadAchievementsResult.getAchievements");
            return achievements;
        }

        public void release() {
            Log.i("PlayGames", "LoadAchievementsResult.release");
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Log.i("PlayGames", "Achievements.getAchievementsIntent " + client);
        return new Intent("playgames.standin.SHOW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        Log.i("PlayGames", "Achievements.unlock " + client + " " + id);
        progress.put(id, -1);
    }

    /**
     * Overwrites, even with a lower count or over an unlock's -1; the real setSteps never lowers
     * progress.
     */
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        Log.i("PlayGames", "Achievements.setSteps " + client + " " + id + " " + numSteps);
        progress.put(id, numSteps);
    }

    /**
     * forceReload is ignored; results never reflect what progress holds.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Log.i("PlayGames", "Achievements.load " + client + " " + forceReload);
        List<Achievement> list = new ArrayList<>();
        synchronized (totalSteps) {
            for (Map.Entry<String, Integer> entry : totalSteps.entrySet()) {
                list.add(new Achievement(entry.getKey(), entry.getValue()));
            }
        }
        return new PendingResult<>(new LoadAchievementsResult(new Status(0), new AchievementBuffer(list)));
    }
}
