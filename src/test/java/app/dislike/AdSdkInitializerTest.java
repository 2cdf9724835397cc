/*
 * Checks that AdSdkInitializer starts the ad SDK only once and then hands out an ad manager that
 * can create an ad native object. The static initialized flag is cleared first because it persists
 * across tests in the same JVM.
 */
package app.dislike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitializerTest {

    @Test
    public void initialisesOnceAndHandsOutAnAdManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(AdSdkInitializer.class, "initialized", false); // a splash test may have run first
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        AdSdkInitializer.initIfNeeded(activity);
        assertFalse(main.isIdle()); // the SDK's start answers on the main looper
        main.idle();
        // With the flag now set, a second call posts nothing, so the looper stays idle.
        AdSdkInitializer.initIfNeeded(activity);
        assertTrue(main.isIdle());
        // The manager is asked for only after the start has completed on the looper.
        assertNotNull(AdSdkInitializer.getAdManager().createAdNative(activity));
    }
}
