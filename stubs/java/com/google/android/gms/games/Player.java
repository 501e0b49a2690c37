// Stand-in for Play services' Player, written for this project (no network; the Play services app
// cannot run here): a plain value that tests can build, with or without an icon.
package com.google.android.gms.games;

import android.net.Uri;
import android.util.Log;

public class Player {
    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;

    public Player(String playerId, String displayName, Uri iconImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
    }

    /**
     * Returns this object; Play services returns a frozen copy that outlives its buffer.
     */
    public Player freeze() {
        Log.i("PlayGames", "Player.freeze " + playerId);
        return this;
    }

    public String getPlayerId() {
        Log.i("PlayGames", "Player.getPlayerId -> " + playerId);
        return playerId;
    }

    public String getDisplayName() {
        Log.i("PlayGames", "Player.getDisplayName -> " + displayName);
        return displayName;
    }

    public boolean hasIconImage() {
        Log.i("PlayGames", "Player.hasIconImage -> " + (iconImageUri != null));
        return iconImageUri != null;
    }

    public Uri getIconImageUri() {
        Log.i("PlayGames", "Player.getIconImageUri -> " + iconImageUri);
        return iconImageUri;
    }
}
