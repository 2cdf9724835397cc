/*
 * A frame that holds one navigator view filling its whole area. The pager's scroll, selection and
 * scroll-state callbacks are passed on to that navigator, and they are dropped while no navigator
 * is set.
 */
package com.cytemex.appmanager.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.view.PageChangeListener;

/**
 * Hosts a navigator view and forwards the pager's scroll, selection and scroll-state events to it.
 */
public class MagicIndicator extends FrameLayout {
    private PageChangeListener mNavigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The navigator must be both a View and a PageChangeListener. The old navigator is told it is
     * cleared before it is removed, and the new one is told it is loaded after it is added.
     */
    public <T extends View & PageChangeListener> void setNavigator(T navigator) {
        if (mNavigator != null) {
            mNavigator.onPageCleared();
        }
        removeAllViews();
        mNavigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.onPageLoaded();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
