// Stand-in for Play services' Leaderboards API, written for this project (no network; the Play
// services app cannot run here). A score is accepted (status 0) for an id in leaderboardIds, else
// refused with status 26503; only the start example and tests fill that set.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Leaderboards {
    /** Leaderboard ids the service knows. */
    public static final Set<String> leaderboardIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static final class SubmitScoreResult implements Result {
        private final Status status;

        private SubmitScoreResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            Log.i("PlayGames", "SubmitScoreResult.getStatus -> " + status);
            return status;
        }

        public void release() {
            Log.i("PlayGames", "SubmitScoreResult.release");
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Log.i("PlayGames", "Leaderboards.getLeaderboardIntent " + client + " " + leaderboardId);
        return new Intent("playgames.standin.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        int code = leaderboardIds.contains(leaderboardId) ? 0 : 26503;
        Log.i("PlayGames", "Leaderboards.submitScoreImmediate " + client + " " + leaderboardId + " " + score + " " + scoreTag + " -> " + code);
        return new PendingResult<>(new SubmitScoreResult(new Status(code)));
    }
}
