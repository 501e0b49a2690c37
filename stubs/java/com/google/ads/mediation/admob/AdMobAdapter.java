// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter),
// written for this project. The code only uses it as a key for network extras; it does nothing.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
