/*
 * Checks that, with the SELF network, an interstitial opens FullScreenVideoAd from the calling
 * activity and shows a VideoView. It also checks that the ad closes on back, tells the caller's
 * listener of the close exactly once, and then clears the static listener.
 */
package grit.com.gi_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoAdTest {
    /**
     * Counts onAdClosed calls; JUnit makes a new test object per test, so the count starts at 0.
     */
    private int mCloses;

    @Test
    public void selfInterstitialOpensTheVideoAndBackClosesItOnce() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        GIAds.init().setAdNetwork(GIAds.AdNetwork.SELF);
        GIAds.showInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                mCloses++;
            }
        }, caller);
        // Robolectric only records the started intent, so the ad activity is built from that
        // intent by hand below.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(FullScreenVideoAd.class.getName(), started.getComponent().getClassName());

        ActivityController<FullScreenVideoAd> controller =
                Robolectric.buildActivity(FullScreenVideoAd.class, started).setup();
        FullScreenVideoAd ad = controller.get();
        assertTrue(ad.findViewById(R.id.full_screen_video_ad_video) instanceof VideoView);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        // The full teardown runs before the count is read, so a second close sent from destroy
        // would show up as 2.
        controller.pause().stop().destroy();
        assertEquals(1, mCloses);
        assertNull(FullScreenVideoAd.admobAdListener);
    }
}
