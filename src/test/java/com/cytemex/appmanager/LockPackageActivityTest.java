/*
 * Drives the app list screen under Robolectric over three fixture user apps, one fixture system
 * app and one starred package, then reads its three tab labels and three RecyclerViews. setUp
 * installs the fixtures, stores the star list in the same "app_manager" preferences the screen
 * reads, starts the activity and pumps the main looper until the progress layout is gone, because
 * the list fills in asynchronously. Each test then acts on the ready screen through its views or
 * its sort popup and checks counts, package order, the saved sort index, the settings launch and
 * the bottom banner.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adstub.AdStub;
import app.appmanager.AppPrefs;

/** The other version's list screen, started by its explicit intent over three more user apps and one system app. */
@RunWith(RobolectricTestRunner.class)
public class LockPackageActivityTest {
    /**
     * Robolectric's application; the activity and the fixtures share it, so packages installed
     * here are the ones the screen queries.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences name the activity uses, so the star list written here and the sort index
     * read back in the sort test are the screen's own values.
     */
    private final AppPrefs prefs = new AppPrefs(app, "app_manager");
    private LockPackageActivity activity;

    @Before
    public void setUp() throws Exception {
        // package order a, b, c; each other sort gives its own order (see the sort test)
        Fixtures.install("com.a", "Charlie", false, 200, 1000, 2000);
        // Names sort Alpha (com.b), Bravo (com.c), Charlie (com.a), which is the order the default
        // list shows.
        Fixtures.install("com.b", "Alpha", false, 300, 3000, 1000);
        Fixtures.install("com.c", "Bravo", false, 100, 2000, 3000);
        // The only system fixture, so the system tab holds exactly this package.
        Fixtures.install("com.android.clock", "Clock", true, 50, 500, 600);
        // Stars com.c only; the starred tab is expected to list just this package.
        prefs.setStarData(new ArrayList<>(Arrays.asList("com.c")));
        activity = Robolectric.buildActivity(LockPackageActivity.class,
                new Intent(app, LockPackageActivity.class)).setup().get();
        // AppQueryTask runs on a pool thread and posts its result to the main looper
        for (int i = 0; i < 100 && activity.findViewById(R.id.progress_bar_layout).getVisibility() != ViewGroup.GONE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle flushes whatever was posted together with hiding the progress layout, so
        // the lists and labels are final.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads package names straight from the adapter rather than from bound views, so rows scrolled
     * off screen still count.
     */
    private List<String> packages(int listId) {
        adapter.AppListAdapter list = (adapter.AppListAdapter) ((RecyclerView) activity.findViewById(listId)).getAdapter();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            String pkg = list.getItem(i).activityInfo.packageName;
            // Drops this app's own package, whose launcher activity shows up among the user apps,
            // so the expected lists name only fixtures.
            if (!pkg.equals(app.getPackageName())) {
                result.add(pkg);
            }
        }
        return result;
    }

    @Test
    public void threeTabsFillWithCounts() {
        // the app's own launcher activity makes the fourth user app
        assertEquals("用户应用(4)", text(R.id.no_system_tv));
        assertEquals("系统应用(1)", text(R.id.system_tv));
        assertEquals("收藏(1)", text(R.id.star_tv));
        // User apps sorted by label: Alpha, Bravo, Charlie.
        assertEquals(Arrays.asList("com.b", "com.c", "com.a"), packages(R.id.lock_package_rv));
        assertEquals(Arrays.asList("com.android.clock"), packages(R.id.lock_package_rv_sys));
        assertEquals(Arrays.asList("com.c"), packages(R.id.lock_package_rv_star));
    }

    @Test
    public void searchFilters() {
        ((TextView) activity.findViewById(R.id.query)).setText("Bra");
        // "Bra" matches only Bravo, so the user tab falls to one and the system tab, holding only
        // Clock, falls to zero.
        assertEquals("用户应用(1)", text(R.id.no_system_tv));
        assertEquals("系统应用(0)", text(R.id.system_tv));
        assertEquals(Arrays.asList("com.c"), packages(R.id.lock_package_rv));
        // The filter applies to the starred tab too; com.c is Bravo and stays.
        assertEquals(Arrays.asList("com.c"), packages(R.id.lock_package_rv_star));
    }

    @Test
    public void eachSortReordersAndIsSaved() {
        int[] options = {R.id.sort_package, R.id.sort_size, R.id.sort_install_time, R.id.sort_update_time, R.id.sort_name};
        // Sort index expected in preferences after each option; name sorting saves 0, which is why
        // it runs last and the list ends in its default order.
        int[] saved = {1, 2, 3, 4, 0};
        // Each order is ascending in one fixture column: by package a, b, c; by the fourth
        // argument 100, 200, 300 gives c, a, b; by the fifth 1000, 2000, 3000 gives a, c, b; by
        // the sixth 1000, 2000, 3000 gives b, a, c; by label b, c, a.
        String[][] orders = {{"com.a", "com.b", "com.c"}, {"com.c", "com.a", "com.b"},
                {"com.a", "com.c", "com.b"}, {"com.b", "com.a", "com.c"}, {"com.b", "com.c", "com.a"}};
        for (int i = 0; i < options.length; i++) {
            // Every round reopens the sort popup, since a choice closes it, and then takes the
            // newest popup window so a stale one is never clicked.
            activity.findViewById(R.id.menu_sort).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
            assertEquals(saved[i], prefs.getSort());
            assertEquals(Arrays.asList(orders[i]), packages(R.id.lock_package_rv));
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        Fixtures.allowNextClick();
        activity.findViewById(R.id.menu_settings).performClick();
        // Only the target class name is compared, so any extras or flags on that intent are free
        // to change.
        assertEquals("com.cytemex.appmanager.SettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerShows() {
        ViewGroup banner = activity.findViewById(R.id.bottom_ad_container);
        // Exactly one view is added to the container, and the AdStub close tag inside it shows the
        // stub banner was attached.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0).findViewWithTag(AdStub.CLOSE_TAG) != null);
    }
}
