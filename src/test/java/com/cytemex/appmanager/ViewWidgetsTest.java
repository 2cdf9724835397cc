/*
 * Unit-tests two custom views hosted in a plain activity: MyImageView, which swaps to its press
 * drawable while touched, and SearchEditText, which reports every edit to a listener and clears
 * itself when its right icon is tapped. A helper sends touch events at a given x and a fixed y of
 * 10. The search test lays the view out so it has a width, then draws it so the icon is updated
 * before and after clearing.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewWidgetsTest {

    /**
     * A bare activity is enough to host both views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void touch(View view, int action, float x) {
        // Down and up events at the same x and y give a tap at one point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void myImageViewShowsThePressImageWhileTouched() {
        // Built from attributes: src is the resting image, press the image shown while touched;
        // clickable lets the view receive the touches.
        MyImageView view = new MyImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ok")
                .addAttribute(R.attr.press, "@drawable/fight")
                .addAttribute(android.R.attr.clickable, "true").build());
        touch(view, MotionEvent.ACTION_DOWN, 1);
        // While down the view shows the press drawable.
        assertEquals(R.drawable.fight, shadowOf(view.getDrawable()).getCreatedFromResId());
        touch(view, MotionEvent.ACTION_UP, 1);
        // After up it returns to src.
        assertEquals(R.drawable.ok, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchEditTextReportsEditsAndClearsOnATapOnItsIcon() {
        SearchEditText search = new SearchEditText(activity, Robolectric.buildAttributeSet().build());
        final List<String> searched = new ArrayList<>();
        search.setOnSearchClickListener(new SearchEditText.SearchListener() {
            @Override public void onSearch(String str) { searched.add(str); }
        });
        activity.setContentView(search);
        // Idling runs layout, so getWidth is non-zero for the bitmap and the icon position.
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(search.getWidth(), 60, Bitmap.Config.ARGB_8888));
        search.setText("we");
        search.append("c");
        // The listener gets the full text after each change: setText gives "we", append gives
        // "wec".
        assertEquals(Arrays.asList("we", "wec"), searched); // once per edit
        // Drawing refreshes the compound drawables; with text present the right icon is set.
        search.draw(canvas);
        assertNotNull(search.getCompoundDrawables()[2]);

        // One pixel inside the padding edge on the right falls on the icon.
        float onIcon = search.getWidth() - search.getPaddingRight() - 1;
        touch(search, MotionEvent.ACTION_DOWN, onIcon);
        touch(search, MotionEvent.ACTION_UP, onIcon);
        // Tapping the icon empties the field, and the listener's last call reports the empty text.
        assertEquals("", search.getText().toString());
        assertEquals("", searched.get(searched.size() - 1));
        search.draw(canvas);
        // After the next draw with no text, the right icon is gone.
        assertNull(search.getCompoundDrawables()[2]);
    }
}
