/*
 * Stand-in for the Airpush SDK's interstitial loader, which no registry serves. It shows no ads:
 * a load caches nothing, and showing the cached ad reports noAdListener() to the listener set on
 * AdConfig. It never calls back from inside startInterstitialAd.
 */
package com.sntusesf.jqmjyyry285724;

import android.content.Context;

public class Main {
    public Main(Context context) {
    }

    public void startInterstitialAd(AdConfig.AdType adType) {
        // No ad service here: nothing is cached.
    }

    public void showCachedAd(AdConfig.AdType adType) {
        AdListener adListener = AdConfig.getAdListener();
        if (adListener != null) {
            adListener.noAdListener();
        }
    }
}
