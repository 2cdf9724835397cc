/*
 * Drives LockPackageActivity1, the main app list, over three fake installed apps. The tests cover
 * tab counts, the saved start tab, search by scope and case, the five sort options, and the
 * swipe-revealed row actions for favourites, opening, details, uninstall, export and share. They
 * also cover the row tap into AppDetailActivity1, the double back press and the settings button.
 * Preferences are written through AppPrefs before or during a test, and the activity reads them.
 * Taps are built from raw touch events on the RecyclerView, and each tap first clears the
 * double-tap guard.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.appmanager.AppPrefs;
import app.appmanager.DateFormatter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The main list as a user drives it, over three installed apps (one system app, one Chinese label). */
@RunWith(RobolectricTestRunner.class)
public class LockPackageActivity1Test {
    /**
     * The package names are picked so that sorting by package puts WEIXIN (alpha) before NOTES
     * (zeta), the reverse of sorting by name.
     */
    private static final String NOTES = "com.example.zeta";
    private static final String WEIXIN = "com.example.alpha";
    private static final String CLOCK = "com.android.clock";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences name as the ads test, so values set here are the ones the activity reads.
     */
    private final AppPrefs prefs = new AppPrefs(app, "app_manager");
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Also called before each test, so static state left by another test class is cleared
        // first.
        resetStatics();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Arguments are label, system flag, size in bytes, install time and update time. NOTES is
        // 100/2000/3000 and WEIXIN is 300/1000/4000, so sorting by size or update time puts NOTES
        // first, and sorting by install time puts WEIXIN first.
        Fixtures.install(NOTES, "Notes", false, 100, 2000, 3000);
        Fixtures.install(WEIXIN, "微信", false, 300, 1000, 4000);
        Fixtures.install(CLOCK, "Clock", true, 50, 500, 600);
        // Tag 1 makes the activity open on the system tab.
        prefs.setTag(1);
        // Starring WEIXIN before start makes the favourites count 1.
        prefs.setStarData(new ArrayList<>(Arrays.asList(WEIXIN)));
    }

    @After
    public void resetStatics() {
        Fixtures.forgetFileProviderRoots();
        RxJavaPlugins.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(LockPackageActivity1.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static List<String> packages(RecyclerView list, String... only) {
        List<String> result = new ArrayList<>();
        // Walks adapter items rather than child views, so rows off screen count too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String pkg = ((adapter.AppListAdapter) list.getAdapter()).getItem(i).activityInfo.packageName;
            // With no filter packages, every item is kept. Otherwise only the listed ones are, in
            // adapter order. The user list also holds CLOCK, so the sort test filters down to two
            // apps.
            if (only.length == 0 || Arrays.asList(only).contains(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    private static View row(RecyclerView list, String pkg) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is found by the package text it shows, among the views laid out at that
            // moment.
            if (pkg.equals(((TextView) row.findViewById(R.id.tv_app_package)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + pkg);
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        // Down time and event time are both 0 for every event, so the list sees each gesture as
        // one unbroken sequence.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(RecyclerView list, float x, float y) {
        // Down and up at the same point make a tap. The guard is cleared first so the tap is not
        // taken as a double tap.
        Fixtures.allowNextClick();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Swipes the app's row open and taps one of the actions it shows. */
    private static void action(int listId, String pkg, int actionId, Activity activity) {
        RecyclerView list = activity.findViewById(listId);
        View row = row(list, pkg);
        float y = row.getTop() + row.getHeight() / 2f;
        // A leftward drag from 5 px inside the right edge to 5 px from the left edge swipes the
        // row open and exposes the actions behind it.
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_MOVE, 5, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        View action = row.findViewById(actionId);
        Rect bounds = new Rect(0, 0, action.getWidth(), action.getHeight());
        // Converts the action's bounds into list coordinates, so the tap below lands on it.
        list.offsetDescendantRectToMyCoords(action, bounds);
        // Child 1 is the sliding foreground, and its right edge is at width plus its negative
        // translation. The action must start at or beyond that edge, in the revealed strip, or the
        // tap would hit the foreground.
        assertTrue(bounds.left >= row.getWidth() + ((ViewGroup) row).getChildAt(1).getTranslationX());
        tap(list, bounds.centerX(), bounds.centerY());
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts that a dialog is showing before reading its message.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsFillTabsWithCountsAndOpenTheSavedTab() {
        start();
        // The user tab counts all three apps, the system app included.
        assertEquals("用户应用(3)", text(R.id.tv_tab_my));
        assertEquals("系统应用(1)", text(R.id.tv_tab_system));
        assertEquals("收藏(1)", text(R.id.tv_tab_shoucang));
        assertEquals(View.GONE, view(R.id.ly_loading).getVisibility());
        // The system list is visible because tag 1 was saved in setUp.
        assertEquals(View.VISIBLE, view(R.id.rv_system_list).getVisibility());
        assertEquals(View.GONE, view(R.id.rv_my_list).getVisibility());
        assertEquals(Arrays.asList(CLOCK), packages(view(R.id.rv_system_list)));
        assertEquals(Arrays.asList(WEIXIN), packages(view(R.id.rv_shoucang_list)));

        view(R.id.tv_tab_my).performClick();
        assertEquals(View.VISIBLE, view(R.id.rv_my_list).getVisibility());
        assertEquals(View.GONE, view(R.id.rv_system_list).getVisibility());
    }

    @Test
    public void searchFiltersBySavedScopeAndCase() {
        start();
        TextView search = view(R.id.et_search);
        // Scope 1 matches labels, so with case-sensitive matching "notes" misses "Notes" and the
        // count drops to 0.
        prefs.setSearchScope(1);
        prefs.setIgnoreCase(false);
        search.setText("notes");
        assertEquals("用户应用(0)", text(R.id.tv_tab_my));
        prefs.setIgnoreCase(true);
        search.setText("NOTES");
        assertEquals(Arrays.asList(NOTES), packages(view(R.id.rv_my_list)));
        // Scope 2 matches package names. "notes" appears in none, but "ALPHA" matches
        // com.example.alpha once case is ignored.
        prefs.setSearchScope(2);
        search.setText("notes");
        assertEquals("用户应用(0)", text(R.id.tv_tab_my));
        search.setText("ALPHA");
        assertEquals(Arrays.asList(WEIXIN), packages(view(R.id.rv_my_list)));
        assertEquals("收藏(1)", text(R.id.tv_tab_shoucang));
        // An empty query restores the full list.
        search.setText("");
        assertEquals("用户应用(3)", text(R.id.tv_tab_my));
    }

    @Test
    public void eachSortOptionReordersAndIsSaved() {
        start();
        // The index of each option equals the sort value saved in prefs.
        int[] options = {R.id.tv_pinpai, R.id.tv_bianbu, R.id.tv_banben, R.id.tv_shoucang_1, R.id.tv_jietu};
        // name (Latin before Chinese), package, size, install time, update time
        String[][] orders = {{NOTES, WEIXIN}, {WEIXIN, NOTES}, {NOTES, WEIXIN}, {WEIXIN, NOTES}, {NOTES, WEIXIN}};
        for (int i = 0; i < options.length; i++) {
            view(R.id.btn_menu).performClick();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            // (i + 4) % 5 is the option chosen in the previous pass, and (i + 2) % 5 is one that
            // was not. For i = 1, for example, options[0] must show the end drawable and
            // options[3] must not. The pass with i = 0 skips the check because nothing has been
            // chosen yet.
            TextView current = menu.getContentView().findViewById(options[(i + 4) % 5]);
            TextView other = menu.getContentView().findViewById(options[(i + 2) % 5]);
            if (i > 0) {
                assertNotNull(current.getCompoundDrawables()[2]);
                assertNull(other.getCompoundDrawables()[2]);
            }
            menu.getContentView().findViewById(options[i]).performClick();
            idle();
            // Choosing an option closes the menu, saves the index and reorders the user list.
            assertFalse(menu.isShowing());
            assertEquals(i, prefs.getSort());
            assertEquals(Arrays.asList(orders[i]), packages(view(R.id.rv_my_list), NOTES, WEIXIN));
        }
    }

    @Test
    public void favouriteActionMovesTheAppIntoAndOutOfFavourites() {
        start();
        view(R.id.tv_tab_my).performClick();
        idle();
        // btn_shoucang stars the app, so the favourites count becomes 2 and a confirmation dialog
        // appears.
        action(R.id.rv_my_list, NOTES, R.id.btn_shoucang, activity);
        assertEquals("收藏(2)", text(R.id.tv_tab_shoucang));
        assertTrue(prefs.getStarData().contains(NOTES));
        assertEquals("已成功加入收藏！", dialogText());

        view(R.id.tv_tab_shoucang).performClick();
        idle();
        // In the favourites list, cb_jiesuo unstars the app, leaving WEIXIN alone.
        action(R.id.rv_shoucang_list, NOTES, R.id.cb_jiesuo, activity);
        assertEquals("收藏(1)", text(R.id.tv_tab_shoucang));
        assertEquals(Arrays.asList(WEIXIN), packages(view(R.id.rv_shoucang_list)));
        assertEquals("已取消收藏！", dialogText());
    }

    @Test
    public void openActionLaunchesTheApp() {
        start();
        view(R.id.tv_tab_my).performClick();
        idle();
        action(R.id.rv_my_list, NOTES, R.id.btn_open, activity);
        // Opening starts the launcher activity that Fixtures.install registered.
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), next().getComponent());
    }

    @Test
    public void moreActionsOfASystemAppRunDetailsUninstallExportAndShare() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive");
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.share";
        sharer.activityInfo.name = "Share";
        // The share target is registered before start, alongside the sheet's share entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, sharer);
        start();
        sheet(0);
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Entry 0 opens the system app-details screen for the package URI.
        assertEquals("package:" + CLOCK, details.getDataString());

        sheet(1);
        assertNull(next()); // a system app is asked about first
        assertTrue(dialogText().contains("系统应用"));
        // Confirming the system-app warning starts the uninstall intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent delete = next();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + CLOCK, delete.getDataString());

        sheet(2);
        // Export copies the APK into the external "apk" folder, named after the label.
        assertTrue(new File(app.getExternalFilesDir(null), "apk/Clock.apk").isFile());
        assertTrue(dialogText().contains("Clock.apk"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming the export dialog opens LocationActivity.
        assertEquals("com.cytemex.appmanager.LocationActivity", next().getComponent().getClassName());

        sheet(3);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream URI points into the share_apk folder.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("share_apk/Clock.apk"));
    }

    /** Opens the more-actions sheet of the system app and chooses one entry. */
    private void sheet(int index) {
        action(R.id.rv_system_list, CLOCK, R.id.cb_fengxiang, activity);
        // The sheet entry is another tap that passes the double-tap guard, so the guard is cleared
        // again.
        Fixtures.allowNextClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    @Test
    public void rowTapOpensTheDetailsOfTheApp() {
        start();
        view(R.id.tv_tab_my).performClick();
        idle();
        RecyclerView list = view(R.id.rv_my_list);
        View row = row(list, NOTES);
        // A plain tap near the left edge, with no swipe, opens the details screen.
        tap(list, 20, row.getTop() + row.getHeight() / 2f);
        Intent intent = next();
        assertEquals(AppDetailActivity1.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the captured intent, so it shows what the list passed
        // on.
        activity = Robolectric.buildActivity(AppDetailActivity1.class, intent).setup().get();
        assertEquals("Notes", text(R.id.tv_detail_label));
        assertEquals("包名：" + NOTES, text(R.id.tv_detail_package));
        assertEquals("版本：2.100", text(R.id.tv_detail_version));
        // The APK file is 100 bytes long, as written by Fixtures.install.
        assertEquals("大小：100 B", text(R.id.tv_detail_size));
        // The expected time is built with the same formatter, so the check does not depend on the
        // time zone.
        assertEquals("安装时间：" + DateFormatter.formatTime(2000, null), text(R.id.tv_detail_install_time));
        assertEquals("更新时间：" + DateFormatter.formatTime(3000, null), text(R.id.tv_detail_update_time));
        assertTrue(text(R.id.tv_detail_path).endsWith(NOTES + ".apk"));
    }

    @Test
    public void backTwiceLeaves() {
        start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first back press only shows a toast and arms the exit.
        assertEquals("再按一次退出应用管理", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettings() {
        start();
        // The settings button also passes the double-tap guard, so it is cleared first.
        Fixtures.allowNextClick();
        view(R.id.btn_set).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }
}
