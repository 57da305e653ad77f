// Stand-in for the AdMob mediation adapter: only used as the key of network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
