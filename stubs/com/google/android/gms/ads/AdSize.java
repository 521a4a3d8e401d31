// Stand-in for Google Mobile Ads, which no registry here serves; there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's size; the stand-in banner shows nothing, so it holds none. */
public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
