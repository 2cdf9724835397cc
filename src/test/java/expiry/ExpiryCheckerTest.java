/*
 * Checks under Robolectric that ExpiryChecker.check gives true only after recordInstallDate has
 * run, and then only for the exact year, month and day read from the calendar.
 */
package expiry;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Calendar;

import app.appmanager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ExpiryCheckerTest {
    @Test
    public void checkHoldsOnTheRecordedInstallDayOnly() {
        AppPrefs p = new AppPrefs(RuntimeEnvironment.getApplication(), "app_manager");
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH), d = now.get(Calendar.DAY_OF_MONTH);
        // Taken before anything is recorded, so an empty prefs store must give false.
        boolean before = ExpiryChecker.check(p, y, m, d);
        ExpiryChecker.recordInstallDate(p);
        // m comes from Calendar.MONTH, which is zero-based, so the true result requires check to
        // read months the same way; each later call shifts one field to show any single difference
        // gives false.
        assertEquals(asList(false, true, false, false, false), asList(before, ExpiryChecker.check(p, y, m, d),
                ExpiryChecker.check(p, y, m, d + 1), ExpiryChecker.check(p, y, m + 1, d), ExpiryChecker.check(p, y - 1, m, d)));
    }
}
