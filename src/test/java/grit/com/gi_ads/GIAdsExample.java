/*
 * Plays an app's use of GIAds and Analytics end to end. A host activity gets a banner container,
 * Google Analytics runs in dry run, Flurry is started, and GIAds is set up for all networks. Then
 * come a banner, an interstitial and each kind of Analytics call, in that order. setupActivity
 * comes first because every later step needs the activity.
 */
package grit.com.gi_ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.norronia.appontap.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The example: an app's part of using this library, run under Robolectric. It asserts nothing;
 * it prints the log lines of GIAds, Analytics and Google Analytics. Run it with
 * mvn -q test -Dtest=GIAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class GIAdsExample {
    /**
     * Id that the host gives its FrameLayout in code; setBannerAdContainer gets the same value, so
     * GIAds finds the view by it.
     */
    private static final int BANNER_CONTAINER = 0x7f0a0001;

    /**
     * Builds its layout in code with no layout resource, so its content view is only the banner
     * container.
     */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout bannerContainer = new FrameLayout(this);
            bannerContainer.setId(BANNER_CONTAINER);
            setContentView(bannerContainer);
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(HostActivity.class);
        // Granted before GIAds or either SDK is set up.
        shadowOf(activity.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(activity).setDryRun(true);
        new FlurryAgent.Builder().build(activity, "EXAMPLEFLURRYKEY0000");

        // finaliseInit comes last in the chain, after the ids and the container are set, because
        // it acts on the ids set before it, as GIAdsTest shows for the interstitial.
        GIAds.init()
                .setAdNetwork(GIAds.AdNetwork.ALL)
                .setAdmobBannerAdId("ca-app-pub-0000000000000000/1111111111")
                .setAdmobInterstitialAdId("ca-app-pub-0000000000000000/2222222222")
                .setBannerAdContainer(BANNER_CONTAINER)
                .finaliseInit(activity);
        GIAds.showBannerAd(activity);
        // The listener only prints, so the printed lines show which callback, if any, reached the
        // app.
        GIAds.showInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                System.out.println("app heard: interstitial closed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("app heard: interstitial failed, errorCode=" + errorCode);
            }
        }, activity);

        Analytics.screenView("Home", activity);
        Analytics.event("Share", "tap", "facebook", activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", "3");
        Analytics.captureEvents("Game", params, activity);
        Analytics.startTimedEvent("Level", params);
        Analytics.endTimedEvent("Level");
        // Google Analytics sends its hits from a thread of its own: give it a few seconds.
        try {
            // A fixed wait, with no check that the hits have arrived by the end of it.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        // Runs the tasks queued on the main looper, so their log lines are written before the loop
        // below reads the log.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only these three tags are printed; lines under any other tag are skipped.
            if (item.tag.equals("GIAds") || item.tag.equals("Analytics") || item.tag.equals("GAv4")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
