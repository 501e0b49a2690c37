// Stand-in for Play services' ResultCallback, written for this project (no network; the Play
// services app cannot run here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
