/*
 * Stand-in for the Airpush SDK's banner view, which no registry serves: a plain View that
 * loadAd() leaves empty. Its settings are accepted and unused.
 */
package com.sntusesf.jqmjyyry285724;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setBannerType(String bannerType) {
    }

    public void setBannerAnimation(String bannerAnimation) {
    }

    public void showMRinInApp(boolean showMRinInApp) {
    }

    public void loadAd() {
        // No ad service here: the view stays empty.
    }
}
