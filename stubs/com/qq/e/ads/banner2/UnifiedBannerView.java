// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

/** loadAD fills this view with a 60 dp placeholder and gives onADReceive (or onNoAD); its close gives onADClosed. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    /**
     * The position id is ignored here; the real view loads the ad for that position.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                removeAllViews();
                addView(AdStub.placeholder(getContext(), 60, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                }));
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
