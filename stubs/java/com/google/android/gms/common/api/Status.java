// Stand-in for Play services' Status, written for this project (no network; the Play services app
// cannot run here). Code 0 is success.
package com.google.android.gms.common.api;

import android.util.Log;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        Log.i("PlayGames", "Status.getStatusCode -> " + statusCode);
        return statusCode;
    }

    /**
     * Play services also counts negative codes successful.
     */
    public boolean isSuccess() {
        Log.i("PlayGames", "Status.isSuccess -> " + (statusCode == 0));
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
