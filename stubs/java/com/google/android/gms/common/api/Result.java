// Stand-in for Play services' Result, written for this project (no network; the Play services
// app cannot run here).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
