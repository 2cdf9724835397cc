/*
 * Covers AppUtils helpers: the star list's JSON round trip, package name trimming, the special-day
 * check, screen sizes in dp, the double-click window, file renaming, and DateFormatter. The
 * default time zone is JVM-wide, so tests that change it rely on restoreZone to put back the zone
 * captured when the test instance was built.
 */
package app.appmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static final long DAY = 86400000L;
    /**
     * Captured per test instance, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void starListJsonAndPackageNames() {
        assertEquals(asList("com.a", "中文.b"), AppUtils.parseStringList(AppUtils.toJson(asList("com.a", "中文.b"))));
        assertEquals("", AppUtils.toJson(null));
        assertNull(AppUtils.parseStringList(""));
        // com.example.app loses its last dot-separated part; text with no dot is kept, and null
        // gives an empty string.
        assertEquals("com.example", AppUtils.getPackageName("com.example.app"));
        assertEquals("plain", AppUtils.getPackageName("plain"));
        assertEquals("", AppUtils.getPackageName(null));
    }

    // The default time zone's clock then shows the given time of day, some days after today.
    private static void localTime(int days, long timeOfDay) {
        // Local time is UTC plus the offset. Subtracting now % DAY brings UTC's time of day back
        // to midnight, and days * DAY + timeOfDay is then added. For example, days 1 with DAY / 2
        // makes the local clock read noon on the day after today's UTC date.
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (days * DAY + timeOfDay - now % DAY), "t"));
    }

    @Test
    public void checkSpecialDayAtNightOfAnOrdinaryDay() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication(), "special");
        int day = 0;
        do { // finds an unlisted date: a call at its noon neither counts nor accepts
            prefs.setCpCount(0);
            localTime(++day, DAY / 2);
        } while (AppUtils.checkSpecialDay(prefs) || prefs.getCpCount() != 0);
        // DAY / 48 is half an hour past midnight on the same date that was found.
        localTime(day, DAY / 48);
        // At night on an ordinary date, the calls accept, refuse and accept in turn while each one
        // still counts, so cpCount reaches 3.
        assertEquals(asList(true, false, true), asList(AppUtils.checkSpecialDay(prefs),
                AppUtils.checkSpecialDay(prefs), AppUtils.checkSpecialDay(prefs)));
        assertEquals(3, prefs.getCpCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenSizesInDp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(asList(360, 640, 42), asList(AppUtils.getScreenWidthDp(context),
                AppUtils.getScreenHeightDp(context), AppUtils.getMinItemSizeDp(context)));
    }

    @Test
    public void isDoubleClickWithin800msOfTheLastAcceptedClick() throws Exception {
        // A last click 700 ms ago puts the next call inside the 800 ms window.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", System.currentTimeMillis() - 700);
        assertTrue(AppUtils.isDoubleClick());
        Thread.sleep(150); // the double click did not move the window on
        // After 150 ms the last accepted click is 850 ms back, outside the window, so this call is
        // a new click and restarts the window; the call 10 ms later is then a double click again.
        assertFalse(AppUtils.isDoubleClick());
        Thread.sleep(10);
        assertTrue(AppUtils.isDoubleClick());
        // a last click later than now (the clock went back) counts as a new click
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", System.currentTimeMillis() + 60000);
        assertFalse(AppUtils.isDoubleClick());
    }

    @Test
    public void renameFile() throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        assertTrue(new File(dir, "old.apk").createNewFile());
        assertTrue(AppUtils.renameFile(dir, "old.apk", "new.apk") && new File(dir, "new.apk").exists());
        // The old name is already gone after the first rename, so a second rename returns false.
        assertFalse(AppUtils.renameFile(dir, "old.apk", "other.apk"));
    }

    @Test
    public void dateFormatterDefaultsAndZero() {
        // Fixed to UTC so the clock time is known. 1636333323000 ms formats as 2021-11-08 01:02:03
        // under the default pattern, which shows that pattern is yyyy-MM-dd HH:mm:ss.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2021-11-08 01:02:03", DateFormatter.formatTime(1636333323000L, null));
        assertEquals("08/11/2021", DateFormatter.formatTime(1636333323000L, "dd/MM/yyyy"));
        // A zero time gives empty text whatever the pattern.
        assertEquals("", DateFormatter.formatTime(0, "yyyy"));
    }
}
