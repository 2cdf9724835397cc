/*
 * Checks the shared app lists read through AppListManager's static getters. It covers loading
 * user, system and favourite launcher entries from the package manager, starring and unstarring,
 * filtering by query and scope, sorting by each key, and the development settings fallbacks.
 * Packages are faked through Robolectric's shadow package manager with install, which also writes
 * an APK of a chosen size so size sorting sees real file lengths. Each test loads the lists itself
 * before reading them, seeding favourites through AppPrefs under the name app_manager before the
 * load.
 */
package app.appmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppListManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Installs a package with one launcher activity; its APK is a file of the given size.
    public static ResolveInfo install(String pkg, String label, boolean system, int size, long first, long last)
            throws Exception {
        // The APK is written as <pkg>.apk in the cache dir, filled with size zero bytes, and its
        // length is what the size sort compares.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = first;
        info.lastUpdateTime = last;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        // FLAG_SYSTEM is what puts the package in the system list rather than the user list.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ResolveInfo app = new ResolveInfo();
        ActivityInfo activity = app.activityInfo = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package must be installed and its activity given a MAIN/LAUNCHER filter so a
        // launcher query finds it. The returned ResolveInfo carries only the activityInfo, which
        // is all that names() and the labels read.
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), launcher);
        return app;
    }

    /**
     * Maps entries to their package names in list order, for comparing with expected lists.
     */
    public static List<String> names(List<ResolveInfo> apps) {
        return apps.stream().map(app -> app.activityInfo.packageName).collect(Collectors.toList());
    }

    @Test
    public void loadApps() throws Exception {
        install("a.user", "用户", false, 1, 1, 1);
        install("b.sys", "系统", true, 1, 1, 1);
        AppPrefs prefs = new AppPrefs(context, "app_manager");
        // gone.pkg is starred but not installed.
        prefs.setStarData(asList("b.sys", "gone.pkg"));
        AppListManager.loadApps(context);
        // Loading twice must not duplicate entries, so the system list stays at exactly one. The
        // user list is checked with contains because other installed packages may appear in it.
        AppListManager.loadApps(context);
        assertTrue(names(AppListManager.getUserApps()).contains("a.user"));
        assertEquals(asList("b.sys"), names(AppListManager.getSystemApps()));
        assertEquals(asList("b.sys"), names(AppListManager.getFavorites()));
        assertEquals(asList("b.sys"), prefs.getStarData()); // the package that is gone is dropped
    }

    @Test
    public void unstarringDropsEveryLauncherEntryOfThePackage() throws Exception {
        install("m.multi", "多", false, 1, 1, 1);
        // A second launcher activity in the same package gives two favourite entries for one
        // starred package name.
        ActivityInfo second = new ActivityInfo();
        second.packageName = "m.multi";
        second.name = "m.multi.Second";
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addOrUpdateActivity(second);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName("m.multi", second.name), launcher);
        new AppPrefs(context, "app_manager").setStarData(asList("m.multi"));
        AppListManager.loadApps(context);
        assertEquals(2, AppListManager.getFavorites().size());
        // Unstarring one entry removes every entry of that package, since stars are stored as
        // package names.
        AppListManager.setFavorite(context, false, AppListManager.getFavorites().get(0));
        assertEquals(0, AppListManager.getFavorites().size());
    }

    @Test
    public void filterAppsByScopeAndCase() throws Exception {
        List<ResolveInfo> apps = asList(install("com.Foo", "Bar", false, 1, 1, 1),
                install("org.qux", "foo", false, 1, 1, 1));
        // Each case holds the query, the scope, an ignore-case flag (any non-empty third field)
        // and the expected package names. By these cases, scope 0 matches package or label, 1 the
        // label only, 2 the package only, and 3 nothing. With case respected, foo misses com.Foo
        // in scope 2, but FOO with ignore-case finds it. c.m must find nothing in com.Foo.
        String[][] cases = {{"Foo", "0", "", "com.Foo"}, {"foo", "0", "i", "com.Foo org.qux"},
                {"Bar", "1", "", "com.Foo"}, {"FOO", "1", "i", "org.qux"}, {"foo", "2", "", ""},
                {"FOO", "2", "i", "com.Foo"}, {"c.m", "2", "i", ""}, {"o", "3", "", ""}};
        for (String[] c : cases) {
            List<ResolveInfo> found = new ArrayList<>();
            AppListManager.filterApps(apps, found, c[0], Integer.parseInt(c[1]), !c[2].isEmpty(), context);
            assertEquals(Arrays.toString(c), c[3], String.join(" ", names(found)));
        }
    }

    @Test
    public void sortAppsByEachKey() throws Exception {
        ResolveInfo a = install("a.alpha", "支付宝", false, 20, 2000, 3000);
        ResolveInfo b = install("B.beta", "阿里", false, 30, 1000, 2000);
        ResolveInfo c = install("c.gamma", "微信", false, 10, 3000, 1000);
        // name (pinyin), package ignoring case, size, install time, update time, unknown key
        String[] expected = {"B.beta c.gamma a.alpha", "a.alpha B.beta c.gamma", "c.gamma a.alpha B.beta",
                "B.beta a.alpha c.gamma", "c.gamma B.beta a.alpha", "a.alpha B.beta c.gamma"};
        // Each pass copies the three into a fresh list in a, b, c order, so the unknown key shows
        // that input order is kept. The other keys sort ascending; for example, install times
        // 1000, 2000 and 3000 give B.beta, a.alpha, c.gamma, and sizes 10, 20 and 30 give c.gamma,
        // a.alpha, B.beta.
        for (int sort = 0; sort < expected.length; sort++) {
            List<ResolveInfo> apps = new ArrayList<>(asList(a, b, c));
            AppListManager.sortApps(sort, apps, context);
            assertEquals("sort " + sort, expected[sort], String.join(" ", names(apps)));
        }
    }

    @Test
    public void searchFiltersIntoANewSortedListOrSortsTheSharedOne() throws Exception {
        install("a.user", "Beta", false, 1, 1, 1);
        install("b.user", "Alpha", false, 1, 1, 1);
        install("c.sys", "Alpha Sys", true, 1, 1, 1);
        new AppPrefs(context, "app_manager").setStarData(asList("a.user", "c.sys"));
        AppListManager.loadApps(context);
        // An empty query returns the shared user list itself, sorted in place by label (sort 0),
        // so b.user (Alpha) comes before a.user (Beta).
        List<ResolveInfo> all = AppListManager.searchUserApps("", 0, 0, false, context);
        assertSame(AppListManager.getUserApps(), all);
        assertEquals(asList("b.user", "a.user"), names(all).subList(0, 2));
        assertEquals(asList("b.user"), names(AppListManager.searchUserApps("ALPHA", 1, 1, true, context)));
        assertEquals(asList("c.sys"), names(AppListManager.searchSystemApps("Sys", 1, 0, false, context)));
        // This comes out as c.sys, a.user only if the first number is the sort key (0, by label,
        // Alpha Sys before Beta) and the second the scope (2, package); both packages contain a
        // dot.
        assertEquals(asList("c.sys", "a.user"), names(AppListManager.searchFavorites(".", 0, 2, false, context)));
        // A non-empty query filters into a new list, so the shared favourites keep their loaded
        // order.
        assertEquals(asList("a.user", "c.sys"), names(AppListManager.getFavorites()));
    }

    @Test
    public void regexMatchWithAnEmptyQueryOrText() {
        // A null query against empty text matches, but neither an empty nor a null query matches
        // non-empty text.
        assertTrue(AppListManager.regexMatch(null, ""));
        assertFalse(AppListManager.regexMatch("", "a") || AppListManager.regexMatch(null, "a"));
    }

    @Test
    public void developmentSettingsFallBackToTheSettingsComponentOrGiveUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so
        // each fallback is really tried.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppListManager.openDevelopmentSettings(activity); // nothing answers: no error, nothing started
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent last = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Registering a resolver for the settings-package action lets that fallback succeed.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(last, info);
        AppListManager.openDevelopmentSettings(activity);
        assertEquals(last.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        ActivityInfo settings = new ActivityInfo();
        settings.packageName = "com.android.settings";
        settings.name = "com.android.settings.DevelopmentSettings";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = settings.packageName;
        pkg.activities = new ActivityInfo[]{settings};
        // Once the settings package declares DevelopmentSettings, the explicit component is
        // started even though the action above still resolves.
        shadowOf(context.getPackageManager()).installPackage(pkg);
        AppListManager.openDevelopmentSettings(activity);
        assertEquals(settings.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
