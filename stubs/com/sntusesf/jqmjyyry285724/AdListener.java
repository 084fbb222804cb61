/*
 * Stand-in for the Airpush SDK's listener, which no registry serves: the callbacks GIAds
 * implements. Of these, the stand-in itself only ever calls noAdListener().
 */
package com.sntusesf.jqmjyyry285724;

public interface AdListener {
    void onAdCached(AdConfig.AdType adType);

    void onIntegrationError(String message);

    void onAdError(String message);

    void noAdListener();

    void onAdShowing();

    void onAdClosed();

    void onAdLoadingListener();

    void onAdLoadedListener();

    void onCloseListener();

    void onAdExpandedListner();

    void onAdClickedListener();
}
