/*
 * Stand-in for the Airpush SDK's AdConfig, which no registry serves. No ad service stands behind
 * it, so it keeps only the listener that GIAds sets; the other settings are accepted and unused.
 */
package com.sntusesf.jqmjyyry285724;

public class AdConfig {
    private static AdListener sAdListener;

    public static void setAppId(int appId) {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
    }

    public static void setPlacementId(int placementId) {
    }

    public static void setAdListener(AdListener adListener) {
        sAdListener = adListener;
    }

    static AdListener getAdListener() {
        return sAdListener;
    }

    public enum AdType {smartwall}
}
