/*
 * Keeps at most one UnifiedBannerView inside the given container. show tears down any earlier
 * banner, clears the container, adds a new banner stretched to the container's width and loads it;
 * destroy removes and releases the banner. A failed load leaves the empty banner view in place.
 */
package ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Banner of the second ad network (com.qq.e), shown by the screens when their first banner failed
 * twice. It takes the container's place; closing it empties the container.
 */
public class FallbackBannerAd {
    private final Activity activity;
    private final String posId;
    private final ViewGroup container;
    private UnifiedBannerView bannerView;

    public FallbackBannerAd(Activity activity, String posId, ViewGroup container) {
        this.activity = activity;
        this.posId = posId;
        this.container = container;
    }

    /** Replaces whatever the container holds with a new banner and loads it. */
    public void show() {
        // Releasing the old banner first keeps only one banner view alive.
        destroy();
        // Also clears whatever the container held before, since the banner takes its place.
        container.removeAllViews();
        bannerView = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADClosed() {
                // Closing the ad removes and releases the banner, leaving the container empty.
                destroy();
            }
        });
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.loadAD();
    }

    /** Takes the banner out of the container and releases it. */
    public void destroy() {
        // Does nothing when no banner exists, so show can call it before every load.
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }
}
