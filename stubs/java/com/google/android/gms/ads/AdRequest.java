// Stand-in for the Google Mobile Ads SDK's request (com.google.android.gms.ads.AdRequest), written
// for this project. No network, no rendering: a request only keeps its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    // Adapter class -> extras bundle given to the builder.
    public final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(networkExtras));
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            Log.i("AdMob", "AdRequest.Builder.addNetworkExtrasBundle(" + adapterClass.getName() + ", " + bundle + ")");
            extras.put(adapterClass, bundle);
            return this;
        }

        public AdRequest build() {
            Log.i("AdMob", "AdRequest.Builder.build() extras=" + extras);
            return new AdRequest(extras);
        }
    }
}
