/*
 * Stand-in for the Airpush SDK's banner view, which no registry serves: a plain View that
 * loadAd() leaves empty.
 */
package com.sntusesf.jqmjyyry285724;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String mBannerType;
    private String mBannerAnimation;
    private boolean mShowMRinInApp;

    public AdView(Context context) {
        super(context);
    }

    public void setBannerType(String bannerType) {
        mBannerType = bannerType;
    }

    public void setBannerAnimation(String bannerAnimation) {
        mBannerAnimation = bannerAnimation;
    }

    public void showMRinInApp(boolean showMRinInApp) {
        mShowMRinInApp = showMRinInApp;
    }

    public void loadAd() {
        // No ad service here: the view stays empty.
    }
}
