// A small working replacement, written for this project, of the helper that turns sign-in
// failures into UI: it starts a failure's resolution, or shows the message in an AlertDialog.
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class a_2 {
    public static boolean a(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String message) {
        boolean resolvable = result.hasResolution();
        Log.i("PlayGames", "a_2.a " + activity + " " + client + " " + result + " " + requestCode + " " + message + " -> " + (resolvable ? "resolution" : "dialog"));
        if (resolvable) {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        showMessage(activity, message);
        return false;
    }

    public static void a(Activity activity, int requestCode, int resultCode, int messageId) {
        Log.i("PlayGames", "a_2.a " + activity + " " + requestCode + " " + resultCode + " " + messageId);
        showMessage(activity, activity.getString(messageId));
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
