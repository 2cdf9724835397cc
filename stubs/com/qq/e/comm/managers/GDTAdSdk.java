// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.comm.managers;

import android.content.Context;

import adstub.AdStub;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /**
     * Empty body here, so no SDK state is set, unlike the real initializer.
     */
    public static void initWithoutStart(Context context, String appId) {
    }

    /** Always succeeds (posted). */
    public static void start(final OnStartListener listener) {
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }
}
