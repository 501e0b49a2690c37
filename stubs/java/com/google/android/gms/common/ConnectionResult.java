// Stand-in for Play services' ConnectionResult, written for this project (no network; the Play
// services app cannot run here): an error code and an optional resolution intent.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        Log.i("PlayGames", "ConnectionResult.getErrorCode -> " + errorCode);
        return errorCode;
    }

    public boolean hasResolution() {
        Log.i("PlayGames", "ConnectionResult.hasResolution -> " + (resolution != null));
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        Log.i("PlayGames", "ConnectionResult.startResolutionForResult " + activity + " " + requestCode);
        activity.startActivityForResult(resolution, requestCode);
    }
}
