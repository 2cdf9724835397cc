// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A custom dislike dialog: shows getLayoutId() (with getLayoutParams() when not null). */
public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    /**
     * Never read in this stub; the real dialog finds its dislike lists by these ids.
     */
    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        if (getLayoutParams() != null) {
            setContentView(view, getLayoutParams());
        } else {
            setContentView(view);
        }
    }

    /** The stand-in has no personalization page: nothing opens. */
    public void startPersonalizePromptActivity() {
    }
}
