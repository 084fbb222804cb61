/*
 * Stand-in for the Airpush SDK's AdConfig, which no registry serves. It holds the static settings
 * and the listener that GIAds sets, and nothing more.
 */
package com.sntusesf.jqmjyyry285724;

public class AdConfig {
    private static int sAppId;
    private static String sApiKey;
    private static boolean sCachingEnabled;
    private static int sPlacementId;
    private static AdListener sAdListener;

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        sCachingEnabled = cachingEnabled;
    }

    public static void setPlacementId(int placementId) {
        sPlacementId = placementId;
    }

    public static void setAdListener(AdListener adListener) {
        sAdListener = adListener;
    }

    static AdListener getAdListener() {
        return sAdListener;
    }

    public enum AdType {smartwall}
}
