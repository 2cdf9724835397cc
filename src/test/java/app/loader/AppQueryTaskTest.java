/*
 * Runs AppQueryTask synchronously for each task type and checks what it hands its callback.
 * executeOnExecutor with Runnable::run does the background work on the calling thread. Idling the
 * main looper then delivers the result, which is recorded in got as a type and result pair.
 * Packages are faked with install and compared with names, both from AppListManagerTest.
 */
package app.loader;

import static app.appmanager.AppListManagerTest.install;
import static app.appmanager.AppListManagerTest.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import app.appmanager.AppListManager;

@RunWith(RobolectricTestRunner.class)
public class AppQueryTaskTest {
    private List<Object> got;

    private void run(int type, boolean flag, ResolveInfo info, String query) {
        new AppQueryTask((t, result) -> got = asList(t, result), RuntimeEnvironment.getApplication(),
                type, flag, info, 1, query).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachType() throws Exception {
        ResolveInfo user = install("z.user", "Zed", false, 1, 1, 1);
        install("b.sys", "Bee", true, 1, 1, 1);
        install("a.sys", "Ace", true, 1, 1, 1);
        // Type 0 finishes with a null result.
        run(0, false, null, null);
        assertEquals(asList(0, null), got);

        run(3, false, null, ".SYS"); // saved scope (all), ignoring case; sorted by package
        List<List<ResolveInfo>> lists = (List<List<ResolveInfo>>) got.get(1);
        // The second of the three lists holds the system matches; the others stay empty for this
        // query.
        assertEquals(asList(asList(), asList("a.sys", "b.sys"), asList()),
                asList(names(lists.get(0)), names(lists.get(1)), names(lists.get(2))));
        run(3, false, null, ""); // no query: the shared lists themselves, sorted
        lists = (List<List<ResolveInfo>>) got.get(1);
        assertSame(AppListManager.getSystemApps(), lists.get(1));
        assertEquals(asList("a.sys", "b.sys"), names(lists.get(1)));

        // Type 1 with flag true stars the given entry, so it becomes the only favourite.
        run(1, true, user, null);
        assertEquals(asList(1, null), got);
        assertEquals(asList("z.user"), names(AppListManager.getFavorites()));
    }
}
