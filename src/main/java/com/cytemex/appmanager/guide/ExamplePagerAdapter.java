/*
 * Keeps a reference to a list of titles and has no other members.
 */
package com.cytemex.appmanager.guide;

import java.util.List;

/**
 * Holds the guide's titles. The guide builds it but pages its views with Example1PagerAdapter, so
 * only the constructor is called.
 */
public class ExamplePagerAdapter {
    private List<String> mTitles;

    public ExamplePagerAdapter(List<String> titles) {
        mTitles = titles;
    }
}
