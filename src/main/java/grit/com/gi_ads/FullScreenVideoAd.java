/*
 * Full-screen activity that shows a layout holding a VideoView and reports its closing to an
 * AdListener passed in through a static field. GIAds sets that field before starting the activity.
 * Back presses are swallowed while the video is playing.
 */
package grit.com.gi_ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;

public class FullScreenVideoAd extends Activity {
    /**
     * GIAds.showInterstitialAd hands the listener over through this static field rather than the
     * Intent, and onDestroy consumes and clears it.
     */
    public static AdListener admobAdListener;
    private VideoView myvideoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_video_ad);
        myvideoview = (VideoView) findViewById(R.id.full_screen_video_ad_video);
    }

    /**
     * The ad has closed once the activity is finishing: the caller hears it once, then the
     * listener is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && admobAdListener != null) {
            admobAdListener.onAdClosed();
            admobAdListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is also ignored while the view is null, so the activity closes through back only
        // once the view exists and playback has stopped.
        if (myvideoview != null && !myvideoview.isPlaying()){
            super.onBackPressed();
        }
    }
}
