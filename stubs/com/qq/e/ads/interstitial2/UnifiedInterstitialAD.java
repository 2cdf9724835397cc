// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import adstub.AdStub;

/**
 * loadAD answers onADReceive and onRenderSuccess (or onNoAD); show() puts the placeholder over the
 * activity, whose close control removes it and gives onADClosed.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private View view;

    /**
     * The position id is ignored in this stub; the real ad loads for that position.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Never stored or called here.
     */
    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    /** The placeholder plays no video. */
    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                } else {
                    loaded = true;
                    listener.onADReceive();
                    listener.onRenderSuccess();
                }
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public void show() {
        view = AdStub.placeholder(activity, 0, new Runnable() {
            @Override
            public void run() {
                close();
                listener.onADClosed();
            }
        });
        activity.addContentView(view, view.getLayoutParams());
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void close() {
        AdStub.remove(view);
        view = null;
    }

    public void destroy() {
        close();
    }
}
