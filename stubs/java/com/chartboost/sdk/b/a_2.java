// Stand-in for the Chartboost SDK's error holder (com.chartboost.sdk.b.a_2), written for this
// project: two error enums with constants of our own naming. No network, no rendering.
package com.chartboost.sdk.b;

public class a_2 {
    // Load errors. FFMessageIntercept passes ordinal() to native code, so the order matters.
    public enum b {
        INTERNAL,
        NETWORK_FAILURE,
        NO_AD_FOUND,
        TOO_MANY_CONNECTIONS
    }

    // Click errors.
    public enum a_3 {
        URI_INVALID,
        URI_UNRECOGNIZED,
        INTERNAL
    }
}
