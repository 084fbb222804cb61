/*
 * Tests GIAds' banner and interstitial paths for AdMob and Airpush under Robolectric. Before each
 * test, the private static singleton and the caller listener are reset by reflection. Each test
 * then builds an activity with a FrameLayout container and configures GIAds through init() and its
 * chained setters. It checks the views added to the container, private fields read through get(),
 * what reached mListener, and counts of log lines. The Airpush Main used here reports noAdListener
 * from showCachedAd to the listener set on AdConfig.
 */
package grit.com.gi_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sntusesf.jqmjyyry285724.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GIAdsTest {
    /**
     * Id given to the container in activityWithContainer and passed to setBannerAdContainer.
     */
    private static final int CONTAINER = 0x7f0a0001;
    private static final String BANNER_ID = "ca-app-pub-0000000000000000/1111111111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/2222222222";

    /**
     * Error codes passed to onAdFailedToLoad, in order; tests compare the whole list, so both the
     * count and the codes matter.
     */
    private final List<Integer> mFailures = new ArrayList<Integer>();
    private int mCloses;
    /**
     * Stands for the app's listener; each test gets its own, so the counts start empty.
     */
    private final AdListener mListener = new AdListener() {
        @Override
        public void onAdClosed() {
            mCloses++;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            mFailures.add(errorCode);
        }
    };

    /** A fresh instance, not null: the AdMob SDK's late callbacks from an earlier test reach it. */
    @Before
    public void resetGIAds() throws Exception {
        field("instance").set(null, new GIAds());
        // Static, like instance: set(null, ...) writes a static field, so a listener left behind
        // by an earlier test is cleared.
        field("mInterstitialAdListener").set(null, null);
    }

    /**
     * Opens a private field of GIAds by name; renaming that field makes this throw
     * NoSuchFieldException.
     */
    private static Field field(String name) throws Exception {
        Field field = GIAds.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Reads the field from the object that init() returns, which is the same object the test
     * configured.
     */
    private static Object get(String name) throws Exception {
        return field(name).get(GIAds.init());
    }

    private static Activity activityWithContainer() {
        // Each call makes a new activity whose whole content is one container carrying the same
        // id.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        return activity;
    }

    private static ViewGroup container(Activity activity) {
        return (ViewGroup) activity.findViewById(CONTAINER);
    }

    private static long logsContaining(String tag, String text) {
        // Counts the log entries under tag whose message contains text anywhere.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void admobBannerIsAddedOncePerActivityAndMovesToANewActivity() {
        Activity first = activityWithContainer();
        GIAds.init().setAdmobBannerAdId(BANNER_ID).setBannerAdContainer(CONTAINER);
        GIAds.showBannerAd(first);
        // The banner is the container's first child: an AdMob AdView with the standard banner size
        // and the given unit id, already loading.
        AdView banner = (AdView) container(first).getChildAt(0);
        assertEquals(AdSize.BANNER, banner.getAdSize());
        assertEquals(BANNER_ID, banner.getAdUnitId());
        assertTrue(banner.isLoading());

        // A second call for the same activity still leaves only one child.
        GIAds.showBannerAd(first);
        assertEquals(1, container(first).getChildCount());

        Activity second = activityWithContainer();
        // For a new activity, the banner leaves the first container and a new AdView with the same
        // unit id goes into the second.
        GIAds.showBannerAd(second);
        assertEquals(0, container(first).getChildCount());
        AdView moved = (AdView) container(second).getChildAt(0);
        assertNotSame(banner, moved);
        assertEquals(BANNER_ID, moved.getAdUnitId());
    }

    @Test
    public void airpushBannerIsAddedWithKeyAndAppIdOnly() {
        Activity activity = activityWithContainer();
        // An Airpush app id without an api key adds nothing.
        GIAds.init().setAdNetwork(GIAds.AdNetwork.AIRPUSH).setBannerAdContainer(CONTAINER).setAirpushAppId(1);
        GIAds.showBannerAd(activity);
        assertEquals(0, container(activity).getChildCount());

        // init() returns the same instance, so the app id and the container set above still hold.
        GIAds.init().setAirpushApiKey("key");
        GIAds.showBannerAd(activity);
        assertTrue(container(activity).getChildAt(0) instanceof com.sntusesf.jqmjyyry285724.AdView);
    }

    @Test
    public void bannerWithoutAdmobIdOrInitAddsNothing() throws Exception {
        Activity activity = activityWithContainer();
        // With the singleton null, both show calls log "GIAds not initialised".
        field("instance").set(null, null);
        GIAds.showBannerAd(activity);
        GIAds.showInterstitialAd(mListener, activity);
        assertEquals(2, logsContaining("GIAds", "GIAds not initialised"));

        // A container without an AdMob banner id adds no view and reports no failure.
        GIAds.init().setBannerAdContainer(CONTAINER);
        GIAds.showBannerAd(activity);
        assertEquals(0, container(activity).getChildCount());
        assertTrue(mFailures.isEmpty());
    }

    @Test
    public void admobInterstitialWithDefaultNetworkLoadsAndFailsAShowBeforeLoaded() throws Exception {
        Activity activity = activityWithContainer();
        // No setAdNetwork call here: with the default network, finaliseInit already creates the
        // interstitial and starts its load.
        GIAds.init().setAdmobInterstitialAdId(INTERSTITIAL_ID).finaliseInit(activity);
        InterstitialAd interstitial = (InterstitialAd) get("mAdmobInterstitialAd");
        assertEquals(INTERSTITIAL_ID, interstitial.getAdUnitId());
        assertTrue(interstitial.isLoading());

        // Shown while still loading, the ad fails the caller with code 0. The single "already in
        // progress" line under tag Ads marks one more load requested while the first is still
        // running.
        GIAds.showInterstitialAd(mListener, activity);
        assertEquals(List.of(0), mFailures);
        assertEquals(1, logsContaining("Ads", "already in progress"));
    }

    @Test
    public void admobInterstitialCloseAndFailureReachTheCallerOnceAndReload() throws Exception {
        Activity activity = activityWithContainer();
        GIAds.init().setAdNetwork(GIAds.AdNetwork.ADMOB).setAdmobInterstitialAdId(INTERSTITIAL_ID)
                .finaliseInit(activity);
        // The listener that GIAds put on the SDK's InterstitialAd is called by hand, as the SDK
        // would call it.
        AdListener sdkListener = ((InterstitialAd) get("mAdmobInterstitialAd")).getAdListener();
        // Sets the caller's listener as a show call would; the asserts below require that only one
        // close and one failure reach it.
        field("mInterstitialAdListener").set(null, mListener);
        sdkListener.onAdClosed();
        sdkListener.onAdClosed();
        field("mInterstitialAdListener").set(null, mListener);
        sdkListener.onAdFailedToLoad(3);
        sdkListener.onAdFailedToLoad(3);
        assertEquals(1, mCloses);
        assertEquals(List.of(3), mFailures);
        // Each of the four callbacks requests a reload while the first load is still running, and
        // each logs one "already in progress".
        assertEquals(4, logsContaining("Ads", "already in progress"));
    }

    @Test
    public void admobInterstitialWithoutItsIdIsNotCreated() throws Exception {
        Activity activity = activityWithContainer();
        GIAds.init().setAdmobBannerAdId(BANNER_ID).finaliseInit(activity);
        // Only a banner id is set, so finaliseInit leaves the interstitial null.
        assertNull(get("mAdmobInterstitialAd"));
    }

    @Test
    public void airpushInterstitialNoFillFailsTheCallerOnceAndRestartsTheSmartwall() throws Exception {
        Activity activity = activityWithContainer();
        GIAds.init().setAdNetwork(GIAds.AdNetwork.AIRPUSH).setAirpushAppId(1).setAirpushApiKey("key")
                .finaliseInit(activity);
        // The field name is spelled as GIAds declares it; finaliseInit has already prepared one
        // Main.
        Main prepared = (Main) get("mAirpushInterstialAd");
        assertNotNull(prepared);

        // showCachedAd reports noAdListener at once; GIAds turns that into code 0 for the caller
        // and puts a different Main in the field.
        GIAds.showInterstitialAd(mListener, activity);
        assertEquals(List.of(0), mFailures);
        assertNotSame(prepared, get("mAirpushInterstialAd"));
    }

    @Test
    public void airpushInterstitialOfflineOrUnpreparedFailsTheCaller() {
        Activity activity = activityWithContainer();
        GIAds.init().setAdNetwork(GIAds.AdNetwork.AIRPUSH).setAirpushAppId(1).setAirpushApiKey("key");
        // Without finaliseInit no Main is prepared, so the show fails with code 0.
        GIAds.showInterstitialAd(mListener, activity);
        assertEquals(List.of(0), mFailures);

        GIAds.init().finaliseInit(activity);
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Now prepared but with no active network, the show again fails with code 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GIAds.showInterstitialAd(mListener, activity);
        assertEquals(List.of(0, 0), mFailures);
    }
}
