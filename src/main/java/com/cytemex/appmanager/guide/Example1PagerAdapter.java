/*
 * Serves a fixed list of prepared views to a ViewPager. Each page object is the view itself: it is
 * added to the pager when needed and removed when dropped.
 */
package com.cytemex.appmanager.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the given views, one view per page.
 */
public class Example1PagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public Example1PagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so an identity comparison matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view must have no parent here; destroyItem removes it before the pager asks for it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
