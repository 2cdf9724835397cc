// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;

import adstub.AdStub;

/**
 * An express banner: render() gives onRenderSuccess with the placeholder view. Its close control shows
 * the dislike dialog set by setDislikeDialog, else calls the dislike callback's onSelected.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** The one placeholder does not rotate. */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Collections.singletonList(new FilterWord("不感兴趣")), null);
    }

    /** 2: not a download ad. */
    public int getInteractionType() {
        return 2;
    }

    /** The placeholder downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Only onRenderSuccess ever comes here; onAdShow and onAdClicked, which the real ad reports,
     * never do.
     */
    public void render() {
        view = AdStub.placeholder(context, (int) slot.expressHeight, new Runnable() {
            @Override
            public void run() {
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                } else if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            }
        });
        AdStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    public void destroy() {
        AdStub.remove(view);
        listener = null;
        dislikeCallback = null;
    }
}
