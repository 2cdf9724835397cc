/*
 * Walks the launcher splash activity from the privacy consent dialog, or its absence once consent
 * is stored, through the splash ad to the app list. AdStub supplies the ad and exposes a close
 * tag; its static noAd flag simulates no ad from any network, and tearDown resets it. Tests start
 * the activity with a launcher intent and then act on the consent dialog, the ad's close view, the
 * main looper clock or key events, checking the stored consent and the next started activity.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adstub.AdStub;
import app.appmanager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MySplashTTActivityTest {

    /**
     * Class name of the list screen that the splash hands over to.
     */
    private static final String LIST = "com.cytemex.appmanager.LockPackageActivity1";

    private MySplashTTActivity activity;

    @After
    public void tearDown() {
        // noAd is static, so leaving it set would starve later tests of their ad.
        AdStub.noAd = false;
    }

    private static void agreed() {
        // Same preferences file the activity reads, so a later start treats consent as given.
        new AppPrefs(RuntimeEnvironment.getApplication(), "app_manager").setAgreePrivacy(true);
    }

    private MySplashTTActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MySplashTTActivity.class, launcher).setup().get();
        return activity;
    }

    private Dialog consent() {
        // Consent dialog, the latest shown; its title identifies it among other dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("服务条款和隐私政策提示",
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, so a test can assert no navigation yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void closeSplashAdAndExpectList() {
        // Idling lets the ad load and attach its close view inside the splash container.
        shadowOf(Looper.getMainLooper()).idle();
        View close = activity.findViewById(R.id.splash_container).findViewWithTag(AdStub.CLOSE_TAG);
        // The list must not start while the ad is still showing.
        assertNull(nextStarted());
        close.performClick();
        assertEquals(LIST, nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartAgreeStoresConsentAndLeadsThroughTheSplashAdToTheList() {
        start();
        consent().findViewById(R.id.dialog_positive).performClick();
        // Agreeing writes consent before the ad appears.
        assertTrue(new AppPrefs(activity, "app_manager").isAgreePrivacy());
        closeSplashAdAndExpectList();
    }

    @Test
    public void declineFinishesWithoutConsent() {
        start();
        consent().findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        // Declining finishes the activity without storing consent and without opening the list.
        assertFalse(new AppPrefs(activity, "app_manager").isAgreePrivacy());
        assertNull(nextStarted());
    }

    @Test
    public void secondStartSkipsTheDialog() {
        agreed();
        start();
        // With consent stored no dialog is ever created, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        closeSplashAdAndExpectList();
    }

    @Test
    public void withNoAdFromEitherNetworkTheListFollowsAfterTheTimeout() {
        AdStub.noAd = true;
        agreed();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        // After an idle with no ad, the list has not started yet, so something waits on a timer.
        assertNull(nextStarted());
        // Advancing the looper clock by 4000 ms is enough for the timeout to start the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(LIST, nextStarted());
    }

    @Test
    public void backAndHomeKeysAreSwallowed() {
        start();
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            // True from dispatch means the key down was consumed; the up event is sent so each
            // press is complete.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(activity.isFinishing());
        // The consent dialog stays up and the activity keeps running after both keys.
        assertTrue(consent().isShowing());
    }
}
