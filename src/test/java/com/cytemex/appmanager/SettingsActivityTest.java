/*
 * Exercises the settings screen: rows opening other screens, a case-sensitivity switch,
 * search-scope and default-tab choosers saved to "app_manager" preferences, sharing the app's own
 * APK, and the answer to permission request 1052. Share work runs on RxJava's io scheduler,
 * replaced by a trampoline in that test and restored by RxJavaPlugins.reset after each test. Most
 * tests act through clicks and then read the next started intent, preferences, view text or a
 * dialog.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import app.appmanager.ApkExportHelper;
import app.appmanager.AppPrefs;
import app.appmanager.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        // Same preferences name the screen saves to, so values can be read right after each
        // choice.
        prefs = new AppPrefs(activity, "app_manager");
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler swap so other tests get the real scheduler.
        RxJavaPlugins.reset();
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents report their class, implicit ones such as system settings their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int switchImage() {
        View image = activity.findViewById(R.id.iv_switch_img);
        // Resource id the background drawable was built from, telling the on image from the off
        // image.
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        click(R.id.rl_score);
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", nextStarted());
        click(R.id.rl_weixin);
        assertEquals("com.cytemex.appmanager.WeixinApk1Activity", nextStarted());
        click(R.id.rl_location);
        assertEquals("com.cytemex.appmanager.LocationActivity", nextStarted());
        // The location row's text shows the export directory path.
        assertEquals(ApkExportHelper.getApkDirPath(), text(R.id.tv_version_text));
        click(R.id.rl_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted());

        // The policy-accepted flag picks the target of the same row: privacy page when false,
        // policy page when true.
        AppUtils.setPolicyAccepted(false);
        click(R.id.tv_user_agreement);
        assertEquals(PrivacyActivity.class.getName(), nextStarted());
        AppUtils.setPolicyAccepted(true);
        click(R.id.tv_user_agreement);
        assertEquals(PolicyActivity.class.getName(), nextStarted());

        // The clause row ignores a second tap within 800 ms of any earlier one.
        Thread.sleep(801);
        click(R.id.tv_user_clause);
        assertEquals(UserClauseActivity.class.getName(), nextStarted());

        // Back finishes the screen.
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void caseSwitchAndChoosersSaveAndShowTheNewValue() {
        int on = R.drawable.on_button;
        // "On" means case-sensitive; case is ignored by default.
        assertEquals(R.drawable.off_button, switchImage());
        // One tap turns case sensitivity on: ignoreCase becomes false and the on image shows.
        click(R.id.iv_switch_img);
        assertFalse(prefs.isIgnoreCase());
        assertEquals(on, switchImage());

        assertEquals("匹配应用名称和包名", text(R.id.tv_search_text));
        click(R.id.rl_search_type);
        // Item 2 stores scope 2 and shows the package-name-only label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, prefs.getSearchScope());
        assertEquals("仅匹配应用包名", text(R.id.tv_search_text));

        assertEquals("用户应用", text(R.id.tv_default_text));
        click(R.id.rl_default_tab);
        // Item 1 stores tag 1 and shows the system-apps label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, prefs.getTag());
        assertEquals("系统应用", text(R.id.tv_default_text));

        // Read back on the next start.
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(on, switchImage());
        assertEquals("系统应用", text(R.id.tv_default_text));
    }

    @Test
    public void shareHandsACopyOfThisAppsApkToAChooser() throws Exception {
        // The trampoline runs io work on the calling thread, so one idle of the main looper
        // delivers its outcome.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File apk = File.createTempFile("self", ".apk");
        // Pointing sourceDir at a path that does not exist makes the copy fail.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath() + ".gone";
        click(R.id.rl_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("准备文件失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Three known bytes let the shared copy be checked exactly.
        Files.write(apk.toPath(), "APK".getBytes("UTF-8"));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();

        click(R.id.rl_share);
        shadowOf(Looper.getMainLooper()).idle();
        // With no app taking ACTION_SEND for the APK type, sharing stops with a toast.
        assertEquals("无可提供分享功能的应用", ShadowToast.getTextOfLatestToast());

        // Registers one activity for ACTION_SEND with the APK MIME type, so the share reaches the
        // chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive");
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "com.example.mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, taker);
        click(R.id.rl_share);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream URI inside the chooser's wrapped intent names the copy.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is named after the app name under share_apk in external files.
        String name = "share_apk/" + activity.getString(R.string.app_name) + ".apk";
        assertEquals("/" + name, shared.getPath());
        File copy = new File(activity.getExternalFilesDir(null), name);
        assertEquals("APK", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionAnswer1052() {
        // Result 0 (granted) for 1052 goes straight to the location screen.
        activity.onRequestPermissionsResult(1052, new String[]{"p"}, new int[]{0});
        assertEquals("com.cytemex.appmanager.LocationActivity", nextStarted());

        // Result -1 (denied) shows a warning dialog instead.
        activity.onRequestPermissionsResult(1052, new String[]{"p"}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_about_permission_warn),
                shadowOf(dialog).getMessage().toString());
        // The positive button opens this app's details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }
}
