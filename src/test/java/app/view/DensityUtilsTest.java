/*
 * Checks dpToPx rounding at hdpi, where one dp is 1.5 px. 3 dp is 4.5 px and rounds to 5, 1.2 dp
 * is 1.8 px and rounds to 2, and 0.2 dp is 0.3 px and rounds to 0.
 */
package app.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DensityUtilsTest {

    @Test
    public void dpToPxRoundsToNearestPixel() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(5, DensityUtils.dpToPx(context, 3));
        assertEquals(2, DensityUtils.dpToPx(context, 1.2));
        assertEquals(0, DensityUtils.dpToPx(context, 0.2));
    }
}
