/*
 * Shows banner and interstitial ads from Admob, Airpush or the in-app FullScreenVideoAd activity,
 * chosen by the configured AdNetwork. Callers run init(), chain the setters on the returned
 * singleton, then call finaliseInit so that an interstitial is already loading before
 * showInterstitialAd is needed. The static show methods read the singleton, route by network and
 * hand off to private helpers that build banner views or show preloaded interstitials. While an
 * interstitial is up, the caller's listener waits in the static mInterstitialAdListener; the
 * network callbacks report the close or failure to it once, clear it and start loading the next
 * ad.
 */
package grit.com.gi_ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sntusesf.jqmjyyry285724.AdConfig;
import com.sntusesf.jqmjyyry285724.Main;

public class GIAds {
    private static final String TAG = "GIAds";
    /**
     * Listener for the interstitial currently being shown; each show call replaces it, and every
     * close or failure callback calls it and then nulls it, so a caller hears one outcome per
     * show.
     */
    private static AdListener mInterstitialAdListener;
    /**
     * Singleton made by init(); while it is null, the static show methods only log an error.
     */
    private static GIAds instance;
    /**
     * Defaults to ALL, which both show methods resolve to Admob.
     */
    private AdNetwork mAdNetworkToUse = AdNetwork.ALL;
    /**
     * Resource id of the ViewGroup that receives banners; it is looked up in whichever activity is
     * passed to showBannerAd.
     */
    private int mBannerAdContainer = 0;
    private AdView mAdmobBannerAd;
    private String mAdmobBannerAdId;
    private String mAdmobInterstitialAdId;
    private com.sntusesf.jqmjyyry285724.AdView mAirpushBannerAd;
    /**
     * The loader is replaced by a fresh one, built on the application context, after a close or a
     * failure; after onAdError this happens only for some messages.
     */
    private Main mAirpushInterstialAd;
    private InterstitialAd mAdmobInterstitialAd;
    private int mAirpushAppId;
    private String mAirpushApiKey;

    /**
     * Only the first call creates the object; later calls return the same one with its settings
     * kept.
     */
    public static GIAds init() {
        if (instance == null) {
            instance = new GIAds();
        }
        return instance;
    }

    public static void showBannerAd(Activity context) {
        if (instance != null) {
            // Admob is tried first for ADMOB, SELF and ALL (shouldUseAdNetwork returns true), so
            // the Airpush branch is reached only for AIRPUSH, and the final else only when the
            // network was set to null.
            if (instance.mAdNetworkToUse == AdNetwork.ADMOB
                    || instance.mAdNetworkToUse == AdNetwork.SELF
                    || (instance.mAdNetworkToUse == AdNetwork.ALL && shouldUseAdNetwork(AdNetwork.ADMOB))) {
                if (!TextUtils.isEmpty(instance.mAdmobBannerAdId)) {
                    instance.showAdmobBannerAd(context);
                } else {
                    Log.e(TAG, "showBannerAd - Admob Ad Id not provided");
                }
            } else if (instance.mAdNetworkToUse == AdNetwork.SELF
                    || instance.mAdNetworkToUse == AdNetwork.AIRPUSH
                    || (instance.mAdNetworkToUse == AdNetwork.ALL && shouldUseAdNetwork(AdNetwork.AIRPUSH))) {
                // Airpush needs both a non-empty api key and an app id above zero, so the default
                // id of 0 fails this check.
                if (!TextUtils.isEmpty(instance.mAirpushApiKey) && instance.mAirpushAppId > 0) {
                    instance.showAirpushBannerAd(context);
                } else {
                    Log.e(TAG, "showBannerAd - Airpush api key or app id not provided");
                }
            } else {
                Log.e(TAG, "showBannerAd - Can't show ad. No Ad Network selected");
            }
        } else {
            Log.e(TAG, "showBannerAd - failed - GIAds not initialised.");
        }
    }

    /**
     * Returns true for every network, which makes ALL behave like ADMOB in every method that
     * consults it.
     */
    private static boolean shouldUseAdNetwork(AdNetwork thisAdNetwork) {
        return true;
    }

    public static void showInterstitialAd(AdListener interstialAdListener, Activity context) {
        if (instance != null) {
            // ADMOB and ALL go to Admob, AIRPUSH goes to Airpush and SELF goes to
            // FullScreenVideoAd.
            if (instance.mAdNetworkToUse == AdNetwork.ADMOB
                    || (instance.mAdNetworkToUse == AdNetwork.ALL && shouldUseAdNetwork(AdNetwork.ADMOB))) {
                Log.i(TAG, "showInterstitialAd - ADMOB");
                if (!TextUtils.isEmpty(instance.mAdmobInterstitialAdId)) {
                    instance.showAdmobInterstitialAd(interstialAdListener, context);
                } else {
                    Log.e(TAG, "showBannerAd - Admob Ad Id not provided");
                }
            } else if (instance.mAdNetworkToUse == AdNetwork.AIRPUSH
                    || (instance.mAdNetworkToUse == AdNetwork.ALL && shouldUseAdNetwork(AdNetwork.AIRPUSH))) {
                Log.i(TAG, "showInterstitialAd - AIRPUSH");
                instance.showAirpushInterstitialAd(interstialAdListener, context);
            } else if (instance.mAdNetworkToUse == AdNetwork.SELF) {
                // The listener has to be stored before startActivity so that the new activity's
                // onDestroy can report the close; this path does not use mInterstitialAdListener
                // at all.
                FullScreenVideoAd.admobAdListener = interstialAdListener;
                context.startActivity(new Intent(context, FullScreenVideoAd.class));
            } else {
                Log.e(TAG, "showBannerAd - Can't show ad. No Ad Network selected");
            }
        } else {
            Log.e(TAG, "showBannerAd - failed - GIAds not initialised.");
        }
    }


    public int getBannerAdContainer() {
        return mBannerAdContainer;
    }

    /**
     * All setters write to the singleton rather than this and return it, so they need init() to
     * have run, and a GIAds made with new still configures the singleton.
     */
    public GIAds setBannerAdContainer(int mBannerAdContainer) {
        instance.mBannerAdContainer = mBannerAdContainer;
        return instance;
    }

    public AdNetwork getAdNetwork() {
        return instance.mAdNetworkToUse;
    }

    public GIAds setAdNetwork(AdNetwork adNetwork) {
        instance.mAdNetworkToUse = adNetwork;
        return instance;
    }

    public GIAds setAdmobBannerAdId(String bannerAdId) {
        instance.mAdmobBannerAdId = bannerAdId;
        return instance;
    }

    public GIAds setAdmobInterstitialAdId(String interstialAdId) {
        instance.mAdmobInterstitialAdId = interstialAdId;
        return instance;
    }

    public GIAds setAirpushAppId(int appId) {
        instance.mAirpushAppId = appId;
        return instance;
    }

    public GIAds setAirpushApiKey(String apiKey) {
        instance.mAirpushApiKey = apiKey;
        return instance;
    }

    private void showAirpushBannerAd(final Activity context) {
        Log.i(TAG, "showAirpushBannerAd - " + context);
        if (mAirpushBannerAd != null) {
            Log.i(TAG, "showAirpushBannerAd - mAdmobBannerAd already exists");
            // When the view was built for this same activity, returning here skips both the reload
            // and addView, which the view's existing parent would not allow.
            if (mAirpushBannerAd.getContext() == context) {
                Log.i(TAG, "showAirpushBannerAd - not doing anything. The old ad should be visible.");
                return;//do nothing and just return. Not calling 'mAirpushBannerAd.loadAd()'
            } else {
                Log.i(TAG, "showAirpushBannerAd - mAdmobBannerAd expired, creating new");
                /*must remove from parent before it can be added to another container,
				otherwise an IllegalStateException is thrown ("The specified child already has a parent")
				 */
                if (mAirpushBannerAd.getParent() != null) {
                    ((ViewGroup) mAirpushBannerAd.getParent()).removeView(mAirpushBannerAd);
                }
                //recreate mAirpushBannerAd with new context
                mAirpushBannerAd = new com.sntusesf.jqmjyyry285724.AdView(context);
                // These three settings repeat the first-creation branch below, and both copies
                // must match for banners to look the same across activities.
                mAirpushBannerAd.setBannerType("inappad");
                mAirpushBannerAd.setBannerAnimation("fade");
                mAirpushBannerAd.showMRinInApp(false);
            }
        } else {
            Log.i(TAG, "showAirpushBannerAd - creating new ad");
            //create mAirpushBannerAd for first time
            mAirpushBannerAd = new com.sntusesf.jqmjyyry285724.AdView(context);
            mAirpushBannerAd.setBannerType("inappad");
            mAirpushBannerAd.setBannerAnimation("fade");
            mAirpushBannerAd.showMRinInApp(false);
        }
        // The container is looked up by the configured id in the current activity; if it is
        // missing, the ad is still loaded but not attached.
        ViewGroup adContainerLayout = (ViewGroup) context.findViewById(getBannerAdContainer());
        if (adContainerLayout != null) {
            Log.i(TAG, "showAirpushBannerAd - adding ad to container layout");
            adContainerLayout.addView(mAirpushBannerAd);
        } else {
            Log.e(TAG, "showAirpushBannerAd - Failed - ad layout not found");
        }
        mAirpushBannerAd.loadAd();
    }

    /**
     * Prepares the interstitial for ADMOB (and ALL) or AIRPUSH. SELF prepares nothing here. Call
     * it after setAdNetwork and the ids have been set.
     */
    public void finaliseInit(final Activity context) {
        Log.i(TAG, "showAdmobInterstitialAd - " + context);
        // The Admob interstitial is created once, bound to the first activity passed in; later
        // calls keep it, install a fresh listener and request another load.
        if ((instance.mAdNetworkToUse == AdNetwork.ADMOB
                || (instance.mAdNetworkToUse == AdNetwork.ALL && shouldUseAdNetwork(AdNetwork.ADMOB)))
                && !TextUtils.isEmpty(instance.mAdmobInterstitialAdId)) {
            if (instance.mAdmobInterstitialAd == null) {
                Log.i(TAG, "showAdmobInterstitialAd - creating new ad");
                instance.mAdmobInterstitialAd = new InterstitialAd(context);
                instance.mAdmobInterstitialAd.setAdUnitId(instance.mAdmobInterstitialAdId);
            }
            // This listener reads the static mInterstitialAdListener when a callback fires, so the
            // same listener serves every later showAdmobInterstitialAd call.
            instance.mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdClosed();
                        mInterstitialAdListener = null;
                    }
                    //request new interstitial
                    instance.requestNewAdmobInterstitial();
                    Log.i(TAG, "ads int - onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failure while no show is pending finds the listener null and only requests
                    // another ad straight away.
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdFailedToLoad(errorCode);
                        mInterstitialAdListener = null;
                    }
                    Log.i(TAG, "ads int - onAdFailedToLoad - errorCode=" + errorCode);
                    //request new interstitial
                    instance.requestNewAdmobInterstitial();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.i(TAG, "ads int - onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.i(TAG, "ads int - onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i(TAG, "ads int - onAdLoaded");
                }
            });
            // Starts the first load so that an ad can be ready by the time showInterstitialAd
            // runs.
            instance.requestNewAdmobInterstitial();
        } else if (instance.mAdNetworkToUse == AdNetwork.AIRPUSH
                && !TextUtils.isEmpty(instance.mAirpushApiKey) && instance.mAirpushAppId > 0) {
            // AdConfig is configured before the first Main is built, with caching turned on; the
            // show path later calls showCachedAd.
            AdConfig.setAppId(mAirpushAppId);
            AdConfig.setApiKey(mAirpushApiKey);
            AdConfig.setCachingEnabled(true);
            AdConfig.setPlacementId(0);
            // AdConfig keeps the listener below statically, so each Main is built from the
            // application context rather than the activity, which may finish.
            final Context appContext = context.getApplicationContext();
            mAirpushInterstialAd = new Main(appContext);
            mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
            AdConfig.setAdListener(new com.sntusesf.jqmjyyry285724.AdListener() {

                @Override
                public void onAdCached(AdConfig.AdType adType) {
                    Log.i(TAG, "airpushInterstitial - onAdCached - type=" + adType);
                }

                @Override
                public void onIntegrationError(String message) {
                    Log.i(TAG, "airpushInterstitial - onIntegrationError - " + message);
                    if (mInterstitialAdListener != null) {
                        // These callbacks carry a message rather than an error code, so
                        // ERROR_CODE_INTERNAL_ERROR is forwarded, as for every local failure in
                        // this class.
                        mInterstitialAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        mInterstitialAdListener = null;
                    }
                    // Replaces the loader with a fresh Main and starts a new request; noAdListener
                    // and onAdClosed restart the same way.
                    GIAds.this.mAirpushInterstialAd = new Main(appContext);
                    GIAds.this.mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
                }

                @Override
                public void onAdError(String message) {
                    Log.i(TAG, "airpushInterstitial - onAdError - " + message);
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        mInterstitialAdListener = null;
                    }
                    // Loading restarts only for a non-empty message that, lowercased, contains
                    // neither "request ignored" nor "another"; for example, the message "Request
                    // ignored" leaves the old loader in place and starts nothing.
                    if (!TextUtils.isEmpty(message)
                            && !message.toLowerCase().contains("request ignored")
                            && !message.toLowerCase().contains("another")) {
                        GIAds.this.mAirpushInterstialAd = new Main(appContext);
                        GIAds.this.mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
                    }
                }

                @Override
                public void noAdListener() {
                    Log.i(TAG, "airpushInterstitial - noAdListener");
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        mInterstitialAdListener = null;
                    }
                    GIAds.this.mAirpushInterstialAd = new Main(appContext);
                    GIAds.this.mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
                }

                @Override
                public void onAdShowing() {
                    Log.i(TAG, "airpushInterstitial - onAdShowing");
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "airpushInterstitial - onAdClosed");
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdClosed();
                        mInterstitialAdListener = null;
                    }
                    GIAds.this.mAirpushInterstialAd = new Main(appContext);
                    GIAds.this.mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
                }

                @Override
                public void onAdLoadingListener() {
                    Log.i(TAG, "airpushInterstitial - onAdLoadingListener");
                }

                @Override
                public void onAdLoadedListener() {
                    Log.i(TAG, "airpushInterstitial - onAdLoadedListener");
                }

                @Override
                public void onCloseListener() {
                    Log.i(TAG, "airpushInterstitial - onCloseListener");
                }

                @Override
                public void onAdExpandedListner() {
                    Log.i(TAG, "airpushInterstitial - onAdExpandedListner");
                }

                @Override
                public void onAdClickedListener() {
                    Log.i(TAG, "airpushInterstitial - onAdClickedListener");
                }
            });
        }
    }

    private void showAdmobBannerAd(final Activity context) {
        Log.i(TAG, "showAdmobBannerAd - " + context);
        if (mAdmobBannerAd != null) {
            Log.i(TAG, "showAdmobBannerAd - mAdmobBannerAd already exists");
            // Uses the same reuse rule as the Airpush banner: a view already built for this
            // activity is left as it is, with no new load.
            if (mAdmobBannerAd.getContext() == context) {
                Log.i(TAG, "showAdmobBannerAd - not doing anything. The old ad should be visible.");
                return;//do nothing and just return. Not calling 'mAdmobBannerAd.loadAd(adRequest)'
            } else {
                Log.i(TAG, "showAdmobBannerAd - mAdmobBannerAd expired, creating new");
                /*must remove from parent before it can be added to another container,
				otherwise an IllegalStateException is thrown ("The specified child already has a parent")
				 */
                if (mAdmobBannerAd.getParent() != null) {
                    ((ViewGroup) mAdmobBannerAd.getParent()).removeView(mAdmobBannerAd);
                }
                //recreate mAdmobBannerAd with new context and ad-request
                mAdmobBannerAd = new AdView(context);
            }
        } else {
            Log.i(TAG, "showAdmobBannerAd - creating new ad");
            //create mAdmobBannerAd for first time
            mAdmobBannerAd = new AdView(context);
        }
        // If the container is missing, the view is still configured and loaded, but it is never
        // shown.
        ViewGroup adContainerLayout = (ViewGroup) context.findViewById(getBannerAdContainer());
        if (adContainerLayout != null) {
            Log.i(TAG, "showAdmobBannerAd - adding ad to container layout");
            adContainerLayout.addView(mAdmobBannerAd);
        } else {
            Log.e(TAG, "showAdmobBannerAd - Failed - ad layout not found");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Size and unit id are set only when not yet present, because an AdView accepts each of
        // them only once; the unit id comes from setAdmobBannerAdId.
        if (mAdmobBannerAd.getAdSize() != AdSize.BANNER) {
            mAdmobBannerAd.setAdSize(AdSize.BANNER);
        }
        if (TextUtils.isEmpty(mAdmobBannerAd.getAdUnitId())) {
            mAdmobBannerAd.setAdUnitId(mAdmobBannerAdId);
        }
        // The banner listener only logs, so no banner event reaches any caller.
        mAdmobBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "ads banner - onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, "ads banner - onAdFailedToLoad - errorCode=" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(TAG, "ads banner - onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(TAG, "ads banner - onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "ads banner - onAdLoaded");
            }
        });
        mAdmobBannerAd.loadAd(adRequest);
    }

    private void showAirpushInterstitialAd(AdListener adListener,
                                           Activity context) {
        // The loader exists only if finaliseInit ran its Airpush branch; without it, the caller is
        // told ERROR_CODE_INTERNAL_ERROR at once.
        if (instance.mAirpushInterstialAd != null) {
            Log.i(TAG, "showAirpushInterstitialAd - showing ad- " + adListener);
            // The listener is stored before showing so that the static AdConfig callbacks set up
            // in finaliseInit can report the close or failure.
            mInterstitialAdListener = adListener;
            try {
                if (isNetworkAvailable(context)) {
                    instance.mAirpushInterstialAd.showCachedAd(AdConfig.AdType.smartwall);
                } else {
                    // Being offline is routed into the catch below, so it gets the same handling
                    // as a thrown error: clear the listener, report ERROR_CODE_INTERNAL_ERROR and
                    // restart the load.
                    throw new RuntimeException("Internet Not Available");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mInterstitialAdListener = null;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
                // The loader is rebuilt on the application context, like those made in
                // finaliseInit, so the next show has a fresh request.
                mAirpushInterstialAd = new Main(context.getApplicationContext());
                mAirpushInterstialAd.startInterstitialAd(AdConfig.AdType.smartwall);
            }
        } else {
            Log.i(TAG, "showAirpushInterstitialAd - not showing , mAirpushInterstialAd- " + adListener);
            mInterstitialAdListener = null;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        }
    }

    private void showAdmobInterstitialAd(AdListener interstialAdListener, Activity context) {
        // Only an ad that has finished loading is shown; otherwise the caller gets
        // ERROR_CODE_INTERNAL_ERROR straight away and a new load starts for the next attempt.
        if (instance.mAdmobInterstitialAd != null && instance.mAdmobInterstitialAd.isLoaded()) {
            mInterstitialAdListener = interstialAdListener;
            instance.mAdmobInterstitialAd.show();
        } else {
            mInterstitialAdListener = null;
            if (interstialAdListener != null) {
                interstialAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            instance.requestNewAdmobInterstitial();
        }
    }

    /**
     * Loads a fresh default request into the existing interstitial; before finaliseInit has
     * created it, only an error is logged.
     */
    private void requestNewAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (mAdmobInterstitialAd != null) {
            mAdmobInterstitialAd.loadAd(adRequest);
        } else {
            Log.e(TAG, "requestNewInterstitial - failed - mInterstitialAd is null");
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; with no active
        // network the info is null, so the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * SELF picks the Admob banner but the FullScreenVideoAd interstitial, while ALL resolves to
     * Admob for both.
     */
    public enum AdNetwork {ADMOB, AIRPUSH, SELF, ALL}
}
