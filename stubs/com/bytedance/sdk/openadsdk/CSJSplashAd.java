// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import adstub.AdStub;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds the placeholder; its close control gives onSplashAdClose (close type 1, skipped). */
    public void showSplashView(ViewGroup container) {
        container.addView(AdStub.placeholder(container.getContext(), 0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdClose(CSJSplashAd.this, 1);
                }
            }
        }));
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
            }
        });
    }
}
