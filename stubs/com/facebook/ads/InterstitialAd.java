// Stand-in for Audience Network, which no registry here serves; there is no ad network here.
package com.facebook.ads;

import android.content.Context;

/** loadAd reports onError; show and destroy do nothing more. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.fail(this);
    }

    public void show() {
    }

    public void destroy() {
    }
}
