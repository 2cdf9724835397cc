/*
 * Checks under Robolectric how FallbackBannerAd fills and empties the container it is given.
 * Showing must replace whatever the container held with one UnifiedBannerView, and either destroy
 * or the banner's close control must leave the container empty. Each test gets a fresh activity,
 * container and banner from the field initializers.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adstub.AdStub;

@RunWith(RobolectricTestRunner.class)
public class FallbackBannerAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final FallbackBannerAd banner = new FallbackBannerAd(activity, "pos", container);

    private void show() {
        // The extra view makes the single-child assertion show that show replaced the container's
        // old contents rather than adding beside them.
        container.addView(new View(activity));
        banner.show();
        // Runs the callbacks the banner SDK posts to the main looper, such as the load answer;
        // without this no placeholder or onADReceive would have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showPutsABannerInPlaceOfTheContainersViewsAndDestroyRemovesIt() {
        show();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        banner.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void closingTheBannerEmptiesTheContainer() {
        show();
        // Clicking the placeholder's close control gives onADClosed, and the banner must respond
        // by clearing the container.
        container.findViewWithTag(AdStub.CLOSE_TAG).performClick();
        assertEquals(0, container.getChildCount());
    }
}
