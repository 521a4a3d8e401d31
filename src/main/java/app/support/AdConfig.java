/*
 * Holds ad network identifiers as string constants and computes an anchored adaptive banner size
 * for the current orientation. The size is based on the width of the layout that will hold the
 * banner.
 */
package app.support;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

public class AdConfig {
    public static final String testDeviceId = "YOUR_TEST_DEVICE_ID";

    public static final String bannerAdUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String interstitialAdUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String rewardedAdUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String nativeAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static final String admobAppId = "YOUR_ADMOB_APP_ID";

    public static final String fbBannerPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String fbInterstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String fbNativePlacementId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String fbRewardedPlacementId = "YOUR_FB_REWARDED_PLACEMENT_ID";

    public static AdSize getAdaptiveBannerSize(Activity activity, RelativeLayout layout) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = metrics.density;
        // The width is in pixels. It is 0 until the layout has been measured, so in that case the
        // full display width is used instead.
        float widthLayout = layout.getWidth();
        if (widthLayout == 0)
            widthLayout = metrics.widthPixels;
        // The adaptive banner API takes a width in density-independent units. For example, 1080 px
        // at density 3.0 gives 360, and the int cast truncates any fraction.
        float adWidth = widthLayout / density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) adWidth);

    }
}
