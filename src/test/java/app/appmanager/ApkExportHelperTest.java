/*
 * Exercises the APK export helper under Robolectric. It covers a failed and then a successful copy
 * into the app's external files folder, recursive clearing of a folder, the permission-result
 * check, and the settings prompt. The export test swaps RxJava's IO scheduler for the trampoline
 * so the copy runs on the calling thread. It then idles the main looper so anything posted back to
 * it, such as the toast or the dialog, appears before the assertions. The plugin hook is JVM-wide
 * state, so it is reset in a finally block even when an assertion fails.
 */
package app.appmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.cytemex.appmanager.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ApkExportHelperTest {
    @Test
    public void exportApkThenOpenTheApkManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Trampoline runs each IO task at once on the caller; without it the copy would run on a
        // background thread and the assertions below could run before it finished.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File source = File.createTempFile("src", ".apk");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        try {
            // Appending a suffix to the source path names a file that does not exist, so this
            // first export must fail, show the error toast and leave no progress dialog showing.
            ApkExportHelper.exportApk(activity, "微信", new File(source.getPath() + ".gone"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("导出apk文件失败", ShadowToast.getTextOfLatestToast());
            // The latest dialog at this point is the one the failed export opened, and it must
            // already be dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ApkExportHelper.exportApk(activity, "微信", source);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Resetting restores the default schedulers so later tests in the same JVM do not
            // inherit the trampoline.
            RxJavaPlugins.reset();
        }
        // The copy is expected under apk/ in the external files dir, named after the label plus
        // .apk, holding the source's three bytes.
        File copy = new File(activity.getExternalFilesDir(null), "apk/微信.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The success dialog's message ends with the copy's path; its positive button must close
        // it and start the activity named below.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().endsWith("/apk/微信.apk"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("com.cytemex.appmanager.LocationActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFolderDeletesFilesAtAnyDepthButKeepsTheFolders() throws Exception {
        File dir = Files.createTempDirectory("temp_apk").toFile();
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir() && new File(dir, "a.apk").createNewFile() && new File(sub, "b.apk").createNewFile());
        ApkExportHelper.deleteFolder(dir.getPath());
        // Only files are removed: the subfolder survives, now empty.
        assertArrayEquals(new String[]{"sub"}, dir.list());
        assertEquals(0, sub.list().length);
        ApkExportHelper.deleteFolder(new File(dir, "gone").getPath()); // a missing folder is no error
    }

    @Test
    public void allGrantedUnlessOneIsDenied() {
        // An empty result array counts as all granted, while one denied entry is enough to fail.
        assertTrue(ApkExportHelper.allGranted(new int[0]));
        assertFalse(ApkExportHelper.allGranted(new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void confirmDialogCancelsOrOpensThisAppsDetailsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Negative runs first, then positive, so the only started activity left afterwards comes
        // from the positive button.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            ApkExportHelper.showConfirmDialog("需要存储权限", activity);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("需要存储权限", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // The details page must target this package and carry FLAG_ACTIVITY_NEW_TASK.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(activity).getNextStartedActivity()); // cancel opened nothing
    }
}
