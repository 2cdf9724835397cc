package app.dislike;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitializerTest {

    @Test
    public void initialisesOnceAndHandsOutAnAdManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkInitializer.initIfNeeded(activity);
        AdSdkInitializer.initIfNeeded(activity);
        assertNotNull(AdSdkInitializer.getAdManager().createAdNative(activity));
    }
}
