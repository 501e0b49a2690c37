// Stand-in for Play services' GoogleApiAvailability, written for this project (no network; the
// Play services app cannot run here). Services count as available when the package
// com.google.android.gms is installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        Log.i("PlayGames", "GoogleApiAvailability.getInstance");
        return INSTANCE;
    }

    /**
     * Checks only installation; the real one also fails outdated, disabled or invalid installs.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        int result;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            result = ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            result = 1;
        }
        Log.i("PlayGames", "GoogleApiAvailability.isGooglePlayServicesAvailable " + context + " -> " + result);
        return result;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        Log.i("PlayGames", "GoogleApiAvailability.getErrorDialog " + activity + " " + errorCode + " " + requestCode);
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
}
