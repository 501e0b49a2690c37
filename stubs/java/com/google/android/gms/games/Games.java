// Stand-in for Play services' Games entry point, written for this project (no network; the Play
// services app cannot run here). API and SCOPE_GAMES are plain markers for the client builder.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /** Games.Players.getCurrentPlayer(client): the signed-in account as a Player, without icon. */
    public static final class Players {
        private Players() {
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            Log.i("PlayGames", "Games.Players.getCurrentPlayer " + client);
            if (client.account == null) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            return new Player(client.account.name, client.account.name, null);
        }
    }

    /**
     * Only logs and keeps the client's account; the real sign-out ends the session.
     */
    public static void signOut(GoogleApiClient client) {
        Log.i("PlayGames", "Games.signOut " + client);
    }
}
