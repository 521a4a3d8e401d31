// Stand-in for Audience Network, which no registry here serves; there is no ad network here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty banner view whose loadAd reports onError. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.fail(this);
    }

    public void destroy() {
    }
}
