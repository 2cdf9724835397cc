/*
 * Checks every AppPrefs getter's default on a fresh store, and checks that each setter's value is
 * read back by a second AppPrefs opened on the same name. all() gathers the values in a fixed
 * order so one list comparison covers them all. The install date counts as missing until year,
 * month and day are all stored, and a null star list reads back as empty.
 */
package app.appmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    /**
     * The order here must match the expected lists below, position by position.
     */
    private static List<Object> all(AppPrefs p) {
        return asList(p.getCount(), p.getCpCount(), p.getGuideCount(), p.getInfoCount(), p.getInstallCount(),
                p.getLocationCount(), p.getRsplashCount(), p.getSearchScope(), p.getSort(), p.getTag(),
                p.getInstallYear(), p.getInstallMonth(), p.getInstallDay(), p.isInstallDateMissing(),
                p.isDaxie(), p.isIgnoreCase(), p.isMaohao(), p.isAgreePrivacy(), p.getStarData());
    }

    @Test
    public void defaultsAndRoundTrips() {
        AppPrefs p = new AppPrefs(RuntimeEnvironment.getApplication(), "app_manager");
        assertEquals(asList(-1, 0, -1, -1, -1, -1, -1, 0, 0, 0, -1, -1, -1, true, true, true, true, false, asList()),
                all(p));
        p.setCount(1); p.setCpCount(2); p.setGuideCount(3); p.setInfoCount(4); p.setInstallCount(5);
        p.setLocationCount(6); p.setRsplashCount(7); p.setSearchScope(2); p.setSort(4); p.setTag(1);
        p.setInstallYear(2024); p.setInstallMonth(6);
        assertEquals(true, p.isInstallDateMissing()); // until all three parts are stored
        p.setInstallDay(7);
        p.setDaxie(false); p.setIgnoreCase(false); p.setMaohao(false); p.setAgreePrivacy(true);
        p.setStarData(asList("com.a", "com.b"));
        // A new instance shows the values were stored, not only held in p.
        assertEquals(asList(1, 2, 3, 4, 5, 6, 7, 2, 4, 1, 2024, 6, 7, false, false, false, false, true,
                asList("com.a", "com.b")), all(new AppPrefs(RuntimeEnvironment.getApplication(), "app_manager")));
        p.setStarData(null);
        assertEquals(asList(), p.getStarData());
    }
}
