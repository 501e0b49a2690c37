// Stand-in for Play services' GoogleApiClient, written for this project (no network; the Play
// services app cannot run here). connect() signs in the first "com.google" account on the device
// (AccountManager); with none, it fails with code 4 (sign-in required) and the account chooser as
// resolution. Callbacks are posted on the main looper and dropped if disconnect() or another
// connect() came first.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            Log.i("PlayGames", "GoogleApiClient.Builder " + context);
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            Log.i("PlayGames", "GoogleApiClient.Builder.addConnectionCallbacks " + callbacks);
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            Log.i("PlayGames", "GoogleApiClient.Builder.addOnConnectionFailedListener " + listener);
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * Unlike Play services, this stub ignores the API and records nothing. The real builder
         * stores each added API, and its build() refuses a builder with none added; this build()
         * returns the client whatever was added.
         */
        public Builder addApi(Object api) {
            Log.i("PlayGames", "GoogleApiClient.Builder.addApi " + api);
            return this;
        }

        /**
         * The scope is ignored too, unlike Play services, where each requested scope becomes part
         * of what sign-in asks the user to grant.
         */
        public Builder addScope(Object scope) {
            Log.i("PlayGames", "GoogleApiClient.Builder.addScope " + scope);
            return this;
        }

        public GoogleApiClient build() {
            Log.i("PlayGames", "GoogleApiClient.Builder.build");
            return client;
        }
    }

    /** The signed-in account while connected, else null. */
    public volatile Account account;
    public final List<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
    public final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();

    private final Context context;
    private int attempt;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        Log.i("PlayGames", "GoogleApiClient.isConnected -> " + (account != null));
        return account != null;
    }

    public synchronized void connect() {
        if (account != null) {
            Log.i("PlayGames", "GoogleApiClient.connect (already connected as " + account.name + ")");
            return;
        }
        final int thisAttempt = ++attempt;
        Handler main = new Handler(Looper.getMainLooper());
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            account = accounts[0];
            Log.i("PlayGames", "GoogleApiClient.connect -> connected as " + account.name);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(thisAttempt)) {
                        for (ConnectionCallbacks callbacks : connectionCallbacks) {
                            callbacks.onConnected(null);
                        }
                    }
                }
            });
        } else {
            Log.i("PlayGames", "GoogleApiClient.connect -> no com.google account, sign-in required");
            Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
            final ConnectionResult result = new ConnectionResult(4, chooser);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(thisAttempt)) {
                        for (OnConnectionFailedListener listener : failedListeners) {
                            listener.onConnectionFailed(result);
                        }
                    }
                }
            });
        }
    }

    public synchronized void disconnect() {
        Log.i("PlayGames", "GoogleApiClient.disconnect");
        account = null;
        attempt++;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        Log.i("PlayGames", "GoogleApiClient.unregisterConnectionCallbacks " + callbacks);
        connectionCallbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        Log.i("PlayGames", "GoogleApiClient.unregisterConnectionFailedListener " + listener);
        failedListeners.remove(listener);
    }

    private synchronized boolean isCurrent(int thisAttempt) {
        return thisAttempt == attempt;
    }
}
