/*
 * Checks the four-step guide screen whose ViewPager is tied to a circle navigator inside the
 * indicator view and to a step label. The navigator is drawn onto a recording Canvas that keeps
 * each circle's centre and whether it is filled, the filled one marking the current page. Tests
 * change the page through the pager or by tapping a circle's centre and expect pager, label and
 * filled circle to agree; another opens the about dialog.
 */
package com.cytemex.appmanager;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeixinApk1ActivityTest {
    private WeixinApk1Activity activity;
    private ViewPager pager;
    private View navigator;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WeixinApk1Activity.class).setup().get();
        pager = activity.findViewById(R.id.main_viewpager);
        // The navigator is the indicator's first child, the view that draws the circles.
        navigator = ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
    }

    // Circles as the navigator draws them: {centre x, centre y, 1 when filled (selected)}.
    private List<float[]> circles() {
        final List<float[]> drawn = new ArrayList<>();
        // Records circles instead of painting them; a FILL paint marks the selected page, any
        // other style an unselected one.
        navigator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(new float[]{cx, cy, paint.getStyle() == Paint.Style.FILL ? 1 : 0});
            }
        });
        return drawn;
    }

    private int selectedCircle() {
        List<float[]> drawn = circles();
        int selected = -1;
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.get(i)[2] == 1) {
                // Fails if a second filled circle appears; returns -1 when none is filled.
                assertEquals("one filled circle", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private String step() {
        // Step label text, starting "StepN:" for page N-1.
        return ((TextView) activity.findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void opensOnStepOneWithFourCircles() {
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(step().startsWith("Step1:"));
        // One circle per page, and the first is filled.
        assertEquals(4, circles().size());
        assertEquals(0, selectedCircle());
    }

    @Test
    public void changingPageChangesStepAndCircle() {
        // Page index 2 is the third step.
        pager.setCurrentItem(2);
        assertTrue(step().startsWith("Step3:"));
        assertEquals(2, selectedCircle());
    }

    @Test
    public void tappingCircleChangesPage() {
        // Taps the fourth circle at its own recorded centre, so the hit point follows the drawing.
        float[] fourth = circles().get(3);
        long now = SystemClock.uptimeMillis();
        navigator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fourth[0], fourth[1], 0));
        navigator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, fourth[0], fourth[1], 0));
        // Tap lands on page index 3, and label and filled circle follow.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(step().startsWith("Step4:"));
        assertEquals(3, selectedCircle());
    }

    @Test
    public void aboutButtonShowsDialog() {
        // The promotion button shows a dialog titled with the about text.
        activity.findViewById(R.id.promotion_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("关于", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }
}
