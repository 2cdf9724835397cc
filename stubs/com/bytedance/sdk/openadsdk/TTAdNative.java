// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import adstub.AdStub;

/** Each load answers (posted) with one placeholder ad, or with its error when AdStub.noAd is set. */
public class TTAdNative {
    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    static final int NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Always one ad in this stub, whatever count the slot asked for; the real load can return
     * several.
     */
    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
                }
            }
        });
    }

    /** Fills through onFullScreenVideoAdLoad, then onFullScreenVideoCached with the same ad. */
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached(ad);
                }
            }
        });
    }

    /**
     * The slot and timeout are ignored here; the real load fails once the timeout passes without
     * an ad.
     */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMillis) {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (AdStub.noAd) {
                    listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad"));
                } else {
                    CSJSplashAd ad = new CSJSplashAd();
                    listener.onSplashLoadSuccess(ad);
                    listener.onSplashRenderSuccess(ad);
                }
            }
        });
    }
}
