// Stand-in for Google Mobile Ads, which no registry here serves; there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty banner view. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
