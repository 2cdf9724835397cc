// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

/** fetchAdOnly answers onADLoaded (or onNoAD); showAd adds the placeholder, whose close gives onADDismissed. */
public class SplashAD {
    static final int NO_AD = 5004;

    private final SplashADListener listener;

    /**
     * Activity, position id and timeout are ignored here; the real ad loads for that position
     * within the timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int timeoutMillis) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onNoAD(new AdError(NO_AD, "no ad"));
                } else {
                    listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.addView(AdStub.placeholder(container.getContext(), 0, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }));
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
            }
        });
    }
}
