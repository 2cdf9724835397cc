// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import adstub.AdStub;

/** Shows the placeholder over the activity; its close control removes it and gives onAdClose. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Scene arguments are ignored, and onVideoComplete, onSkippedVideo and onAdVideoBarClick never
     * come, though the real ad reports them.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenesCode) {
        final View[] box = new View[1];
        box[0] = AdStub.placeholder(activity, 0, new Runnable() {
            @Override
            public void run() {
                AdStub.remove(box[0]);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        activity.addContentView(box[0], box[0].getLayoutParams());
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }
}
