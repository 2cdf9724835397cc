/*
 * Drives LocationActivity through Robolectric. That screen lists the APK files in the app's
 * external "apk" folder, newest first. The tests cover the list order, the empty state, batch
 * deletion in edit mode, the back key and each row's popup actions. Every test writes its files
 * before start(), because the activity reads the folder while starting. Background Rx work runs
 * inline, and the main looper is idled after each tap, confirmation or menu action, so results can
 * be asserted straight away.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private Application app;
    private File dir;
    private LocationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears roots left by an earlier test, so the share test's content URI points at this
        // test's folders.
        Fixtures.forgetFileProviderRoots();
        // The io scheduler becomes trampoline, so work that the activity schedules on it runs on
        // the calling thread before control returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        // This is the folder the activity lists; the detail test expects its path to end in
        // files/apk/b.apk.
        dir = new File(app.getExternalFilesDir(null), "apk");
        // The folder must exist before putFiles, or createNewFile would throw.
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default Rx schedulers, so the trampoline override does not carry into other
        // test classes.
        RxJavaPlugins.reset();
        // Clears the cache again, so the next test does not inherit this test's provider roots.
        Fixtures.forgetFileProviderRoots();
    }

    // a.apk oldest ... c.apk newest, and one file that is not an APK.
    private void putFiles() throws Exception {
        String[] names = {"a.apk", "notes.txt", "b.apk", "c.apk"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Fails if a file of that name is already present, so each test starts from an empty
            // folder.
            assertTrue(f.createNewFile());
            // Gives each file a different age. a.apk gets now minus 4 minutes, notes.txt minus 3,
            // b.apk minus 2 and c.apk minus 1, so c.apk is the newest.
            f.setLastModified(now - (names.length - i) * 60000L);
        }
    }

    private void start() {
        // visible() attaches the window and lays out the list. Without it, getChildAt would return
        // no rows.
        activity = Robolectric.buildActivity(LocationActivity.class).setup().visible().get();
        idle();
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, so deferred UI updates land before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    private String rowName(int i) {
        // Uses child views rather than adapter items. The two match only because all rows fit on
        // screen.
        return ((TextView) list().getChildAt(i).findViewById(R.id.file_name)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // Opens a row's menu and taps one action, as a user does (taps more than 800 ms apart).
    private void menu(int row, int actionId) throws Exception {
        // Without this call, the menu button tap could fall within the double-tap window of the
        // previous tap and be ignored.
        Fixtures.allowNextClick();
        list().getChildAt(row).findViewById(R.id.popwindow_btn_token).performClick();
        // The row's menu opens as a popup, taken from the shadow application's latest popup
        // window. The action is then tapped inside its content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(actionId).performClick();
        idle();
    }

    private void confirm() {
        // Presses the positive button of whichever dialog opened last. The delete and rename
        // dialogs both reuse this id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();
    }

    @Test
    public void listsApksNewestFirstWithoutOtherFiles() throws Exception {
        putFiles();
        start();
        // Three rows, not four, because notes.txt is left out.
        assertEquals(3, list().getChildCount());
        assertEquals("c.apk", rowName(0));
        assertEquals("b.apk", rowName(1));
        assertEquals("a.apk", rowName(2));
    }

    @Test
    public void emptyFolderShowsToastAndDisablesEdit() {
        // No files are written, so the folder exists but holds no APK.
        start();
        assertEquals("暂无提取出来的Apk文件~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.edit).isEnabled());
    }

    @Test
    public void editModeDeletesCheckedFilesAfterConfirming() throws Exception {
        putFiles();
        start();
        click(R.id.edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_bar).getVisibility());
        // Delete stays disabled until at least one row is checked.
        assertFalse(activity.findViewById(R.id.delete).isEnabled());
        CheckBox box = list().getChildAt(0).findViewById(R.id.check_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        // In edit mode, a row tap checks that row's box instead of opening anything. The idle lets
        // the check state settle.
        list().performItemClick(list().getChildAt(0), 0, 0);
        idle();
        assertTrue(box.isChecked());
        click(R.id.delete);
        confirm();
        assertFalse(new File(dir, "c.apk").exists());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Deleting c.apk leaves b.apk and a.apk as the two rows.
        assertEquals(2, list().getChildCount());

        // Select all checks the two remaining rows, so one delete empties the list.
        click(R.id.select_all);
        click(R.id.delete);
        confirm();
        assertFalse(new File(dir, "b.apk").exists());
        assertFalse(new File(dir, "a.apk").exists());
        // notes.txt was never listed, so a batch delete does not touch it.
        assertTrue(new File(dir, "notes.txt").exists());
        assertEquals("Apk文件已清空~", ShadowToast.getTextOfLatestToast());
        // After the last APK is gone, the screen shows its own toast and disables Edit, as in the
        // empty-folder state.
        assertFalse(activity.findViewById(R.id.edit).isEnabled());
    }

    @Test
    public void backLeavesEditModeFirst() throws Exception {
        putFiles();
        start();
        click(R.id.edit);
        // The first back press only leaves edit mode. The second one finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_bar).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuInstallOpensTheApkViewer() throws Exception {
        putFiles();
        start();
        // Row 0 is c.apk, the newest file.
        menu(0, R.id.action_start);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The install action opens MainActivity with a file URI for the row's APK.
        assertEquals(Uri.fromFile(new File(dir, "c.apk")), started.getData());
    }

    @Test
    public void menuRenameRefusesEmptyAndExistingNames() throws Exception {
        putFiles();
        start();
        String[] inputs = {"", "b", "x/y", "d"};
        // Each input is paired with the toast at the same index. An empty name is refused, "b"
        // collides with b.apk and "x/y" ends in the rename-failure toast. Only "d" succeeds.
        String[] toasts = {".apk文件名称不可为空哦，请重试。", "b.apk已存在，请换名重试。", "重命名失败，请换名重试。", "重命名成功！"};
        for (int i = 0; i < inputs.length; i++) {
            menu(0, R.id.action_rename);
            EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input);
            // Each failed attempt keeps the file as c.apk, so every reopened dialog is prefilled
            // with "c", the name without ".apk".
            assertEquals("c", input.getText().toString());
            input.setText(inputs[i]);
            confirm();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(new File(dir, "c.apk").exists());
        assertTrue(new File(dir, "d.apk").exists());
        // The renamed file keeps its modification time, so it stays in row 0.
        assertEquals("d.apk", rowName(0));

        // In edit mode the reloaded rows keep their check boxes, and Delete waits for a new check.
        click(R.id.edit);
        // Checks row 1 first, so the assertions below show that the reload after renaming drops
        // this check.
        list().performItemClick(list().getChildAt(1), 1, 0);
        menu(0, R.id.action_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("e");
        confirm();
        assertFalse(activity.findViewById(R.id.delete).isEnabled());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.check_box).getVisibility());
    }

    @Test
    public void menuShareOffersAContentUri() throws Exception {
        // Registers an ACTION_SEND target for the APK MIME type before the activity starts.
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive"), share);
        putFiles();
        start();
        menu(0, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.cytemex.appmanager.myprovider", uri.getAuthority());
        // The stream URI is a FileProvider content URI whose path ends with the shared file's
        // name.
        assertTrue(uri.getPath().endsWith("/c.apk"));
    }

    @Test
    public void menuDeleteRemovesTheFileAfterConfirming() throws Exception {
        putFiles();
        start();
        menu(0, R.id.action_delete);
        // Until the dialog is confirmed, the file stays in place.
        assertTrue(new File(dir, "c.apk").exists());
        confirm();
        assertFalse(new File(dir, "c.apk").exists());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After c.apk is removed, b.apk moves up to row 0.
        assertEquals("b.apk", rowName(0));
    }

    @Test
    public void menuDetailShowsTheLocation() throws Exception {
        putFiles();
        start();
        // Row 1 is b.apk. The message ends with its path under Robolectric's external files
        // folder.
        menu(1, R.id.action_detail);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString()
                .endsWith("/sdcard/Android/data/com.cytemex.appmanager/files/apk/b.apk"));
    }
}
