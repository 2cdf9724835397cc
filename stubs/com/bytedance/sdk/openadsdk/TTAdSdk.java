// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.AdStub;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();

    /**
     * Does nothing here; the real init sets up the SDK from the config.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Always succeeds (posted). */
    public static void start(final Callback callback) {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
