/*
 * Checks how LockPackageActivity1 handles ads with AdStub. AdStub's static noAd flag makes
 * requests fail, and every view it fills carries a control tagged CLOSE_TAG. Tests create the
 * activity first and start it later. In between they post runnables on the main looper, and those
 * run after the ad requests that onCreate queued, in posting order. This is how each test chooses
 * which request fails. The time zone and the saved count are set so that checkSpecialDay either
 * allows or refuses the full-screen ad.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import adstub.AdStub;
import app.appmanager.AppPrefs;

/** The ads of the main list: banner, its retry and fallback, reload after closing, full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class LockPackageActivity1AdsTest {
    /**
     * Holds the default zone from before the test, because localHour replaces it for the whole
     * JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<LockPackageActivity1> controller;
    private LockPackageActivity1 activity;

    @Before
    public void setUp() {
        // Makes AsyncTask work run at once on the thread that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With an odd count, checkSpecialDay accepts no call at noon, even on the dates it lists.
        localHour(12);
        prefs().setCpCount(1);
    }

    @After
    public void tearDown() {
        // noAd is static and would otherwise make ad requests fail in later tests.
        AdStub.noAd = false;
        TimeZone.setDefault(zone);
    }

    private static AppPrefs prefs() {
        return new AppPrefs(RuntimeEnvironment.getApplication(), "app_manager");
    }

    /** Half past midnight with an even count: checkSpecialDay accepts the first call on any date. */
    private static void specialHour() {
        localHour(0);
        prefs().setCpCount(0);
    }

    /** Makes the default time zone one in which it is now half past the given hour. */
    private static void localHour(int hour) {
        long day = 24 * 3600_000L;
        // Current UTC milliseconds since midnight. At 10:00 UTC, for example, this is 36,000,000.
        long now = System.currentTimeMillis() % day;
        // The offset puts local time at half past the hour. At 10:00 UTC with hour 12 it is
        // 43,200,000 + 1,800,000 − 36,000,000 = 9,000,000 ms, giving 12:30. With hour 0 it is
        // −34,200,000, giving 00:30. The absolute value stays below one day, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600_000L + 1800_000L - now), "test"));
    }

    /** onCreate only: its ad requests wait, posted on the main looper, until finish() idles it. */
    private void create() {
        controller = Robolectric.buildActivity(LockPackageActivity1.class).create();
        activity = controller.get();
    }

    private void finish() {
        // Starting and idling runs the ad requests queued in onCreate, then any runnables the test
        // posted, in FIFO order.
        controller.start().resume().visible();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(Runnable r) {
        // Posted after onCreate's tasks, so it runs after them and sees the result of the first
        // request.
        new Handler(Looper.getMainLooper()).post(r);
    }

    private ViewGroup banner() {
        return activity.findViewById(R.id.ll_bid_ads);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void closedBannerComesBackAfter30Seconds() {
        create();
        finish();
        View first = banner().getChildAt(0);
        assertEquals(1, banner().getChildCount());
        // A close tap removes the banner at once, without an idle.
        first.findViewWithTag(AdStub.CLOSE_TAG).performClick();
        assertEquals(0, banner().getChildCount());
        // The reload is timed from the close. At 29 seconds nothing is shown yet, and one more
        // second brings the new banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(0, banner().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, banner().getChildCount());
        // A new banner view is added, not the closed one put back.
        assertNotSame(first, banner().getChildAt(0));
        assertTrue(banner().getChildAt(0).findViewWithTag(AdStub.CLOSE_TAG) != null);
    }

    @Test
    public void bannerIsRetriedOnceThenTheFallbackBannerShows() {
        AdStub.noAd = true;
        create();
        int[] afterFirstError = {-1};
        // Runs after the first banner request; the request after it (the retry) also fails, and
        // any later one would fill.
        post(() -> {
            afterFirstError[0] = banner().getChildCount();
            // The nested post queues behind the retry that the first failure scheduled, so the
            // retry still fails. Only the fallback request that comes after it fills.
            post(() -> AdStub.noAd = false);
        });
        finish();
        assertEquals(0, afterFirstError[0]); // retrying, no fallback yet
        assertEquals(1, banner().getChildCount());
        // The fallback is identified by its view type, since the failed requests added nothing.
        assertTrue(banner().getChildAt(0) instanceof UnifiedBannerView);
        assertTrue(banner().findViewWithTag(AdStub.CLOSE_TAG) != null);
    }

    @Test
    public void fullScreenAdShowsOnASpecialDayAndCloses() {
        specialHour();
        create();
        finish();
        // Shown once, though the load and the cached callback both hand over the ad.
        assertEquals(2, content().getChildCount());
        content().getChildAt(1).findViewWithTag(AdStub.CLOSE_TAG).performClick();
        idle();
        assertEquals(1, content().getChildCount());
        // Closing the ad only removes its view. The activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void interstitialShowsWhenTheFullScreenAdFails() {
        specialHour();
        AdStub.noAd = true;
        create();
        post(() -> AdStub.noAd = false); // the full-screen request fails, the interstitial fills
        finish();
        assertEquals(2, content().getChildCount());
        // The interstitial also sits over the layout and has its own close control.
        assertTrue(content().getChildAt(1).findViewWithTag(AdStub.CLOSE_TAG) != null);
    }

    @Test
    public void tapOutsideTheSearchFieldHidesTheKeyboard() {
        create();
        finish();
        View search = activity.findViewById(R.id.et_search);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(search.requestFocus());
        shadowOf(activity).setCurrentFocus(search); // Robolectric's getCurrentFocus reads only this
        imm.showSoftInput(search, 0);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        // A tap in the middle of the field keeps the keyboard open.
        tap(at[0] + search.getWidth() / 2, at[1] + search.getHeight() / 2);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The field loses focus too, but Robolectric's window is not in touch mode, so focus returns to it.
        tap(at[0] + search.getWidth() / 2, at[1] + search.getHeight() + 100);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no matching UP, and the keyboard check already
        // reacts to it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(down);
        down.recycle();
    }
}
