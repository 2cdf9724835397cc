/*
 * Exercises the APK viewer activity that ACTION_VIEW intents reach with a package archive, using a
 * tiny test APK copied to app storage or served through a registered content URI. Helpers build
 * the input, start the activity and check the shown label, package and version, then follow the
 * install button to the installer intent and compare its temp copy byte for byte with the
 * resource. Some tests first register an installed package of the same name, so that install must
 * pass through a warning dialog whose positive button then starts the installer. The last test
 * covers a missing URI and a content URI whose name is not an APK, each ending in a toast.
 */
package com.cytemex.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Opens src/test/resources/.../tiny.apk (made by aapt from src/test/tiny-apk/AndroidManifest.xml:
 * com.example.tiny, versionName 2.0, label Tiny) in MainActivity; Robolectric parses the archive itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * MIME type for package archives; the viewer is started with it and the installer intent must
     * carry it back.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() {
        // Runs before every test so each starts from a fresh FileProvider state.
        Fixtures.forgetFileProviderRoots();
    }

    private File received(String name) throws Exception {
        // Default source folder is external Download, as a file received by a browser would be.
        return received("Download", name);
    }

    private File received(String dir, String name) throws Exception {
        // Files land under the app's external files dir, where the provider test later reaches the
        // "apk" folder.
        File file = new File(app.getExternalFilesDir(dir), name);
        try (InputStream in = getClass().getResourceAsStream("tiny.apk")) {
            // Replaces any earlier copy, so several tests and repeated calls may use the same
            // name.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    // An APK that a chat app hands over by its own provider, which serves the bytes.
    private Uri contentUri(String name) {
        Uri uri = Uri.parse("content://com.example.chat.fileprovider/attachment/" + name);
        // The supplier opens a new stream on every read, so the activity may read the URI more
        // than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri,
                () -> getClass().getResourceAsStream("tiny.apk"));
        return uri;
    }

    private MainActivity open(Uri uri) {
        // Carries both data and type, as the intents sent by file managers and chat apps do.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_TYPE);
        return Robolectric.buildActivity(MainActivity.class, view).setup().get();
    }

    private static String text(Object owner, int id) {
        // Dialogs and the activity each expose findViewById, so one helper reads text from either.
        TextView view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id)
                : ((MainActivity) owner).findViewById(id);
        return view.getText().toString();
    }

    private void assertShowsTiny(MainActivity activity) {
        assertEquals("Tiny", text(activity, R.id.app_name));
        assertEquals("包名:com.example.tiny", text(activity, R.id.package_name));
        assertEquals("版本:2.0", text(activity, R.id.version_name));
    }

    // The installer gets an installprovider URI for the APK's copy in temp_apk/.
    private void assertInstallerStarted(MainActivity activity, String name) throws Exception {
        // Takes the first activity started since the last check; when a dialog stands in between,
        // nothing should be started before its confirm button.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // Without this read-grant flag the installer could not open the provider URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.cytemex.appmanager.installprovider/temp_apk/" + name,
                install.getData().toString());
        File copy = new File(app.getExternalFilesDir("temp_apk"), name);
        // Byte equality shows the temp copy came from the chosen source and was not cut short.
        assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("tiny.apk").toURI())),
                Files.readAllBytes(copy.toPath()));
    }

    private static void installed(String versionName) {
        // A bare PackageInfo with the test APK's package name is enough for the install to be
        // treated as an update.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tiny";
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void viewOfApkByFileOrContentReachesMainActivity() {
        // A file URI with the APK type, and content URIs named x.apk.1 with octet-stream or any
        // type, must all resolve to MainActivity through its manifest filters.
        String[][] cases = {{"file:///sdcard/Download/x.apk", APK_TYPE},
                {"content://com.example.chat.fileprovider/attachment/x.apk.1", "application/octet-stream"},
                {"content://com.example.chat.fileprovider/attachment/x.apk.1", "*/*"}};
        for (String[] c : cases) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(c[0]), c[1]);
            assertEquals(MainActivity.class.getName(),
                    app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
    }

    @Test
    public void openedByFileUriShowsApkInfo() throws Exception {
        assertShowsTiny(open(Uri.fromFile(received("x.apk"))));
    }

    @Test
    public void openedByContentUriShowsApkInfo() throws Exception {
        assertShowsTiny(open(contentUri("x.apk")));
        // A name ending in .apk.1 still opens, so a trailing copy suffix after ".apk" is accepted.
        assertShowsTiny(open(contentUri("x.apk.1")));
    }

    @Test
    public void secondApkWhileOpenIsShownAndInstalled() throws Exception {
        Uri first = Uri.parse("content://com.example.chat.fileprovider/attachment/first.apk");
        // The first URI serves zero bytes; the test only needs the activity already open when the
        // second intent arrives.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(first,
                () -> new ByteArrayInputStream(new byte[0]));
        ActivityController<MainActivity> viewer = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(first, APK_TYPE)).setup();
        // Delivered through newIntent, so the second APK must replace what the running activity
        // shows.
        viewer.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri("second.apk"), APK_TYPE));
        assertShowsTiny(viewer.get());
        viewer.get().findViewById(R.id.install).performClick();
        assertInstallerStarted(viewer.get(), "second.apk");
    }

    @Test
    public void apkServedByFileProviderIsShownAndInstalled() throws Exception {
        // Places the APK in the "apk" folder that the app's own provider path apk/ serves.
        received("apk", "shared.apk");
        MainActivity activity = open(Uri.parse("content://com.cytemex.appmanager.myprovider/apk/shared.apk"));
        assertShowsTiny(activity);
        activity.findViewById(R.id.install).performClick();
        assertInstallerStarted(activity, "shared.apk");
    }

    @Test
    public void installOfNewPackageStartsInstaller() throws Exception {
        MainActivity activity = open(Uri.fromFile(received("x.apk")));
        activity.findViewById(R.id.install).performClick();
        assertInstallerStarted(activity, "x.apk");
    }

    @Test
    public void installOverSameVersionWarnsThenInstalls() throws Exception {
        // Same version name as the APK's 2.0, so the warning must say both are one version.
        installed("2.0");
        MainActivity activity = open(contentUri("x.apk.1"));
        activity.findViewById(R.id.install).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.dialog_message).contains("二者属于同一版本"));
        // The dialog blocks the install; no installer starts until its positive button is tapped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertInstallerStarted(activity, "x.apk");
    }

    @Test
    public void installOverOtherVersionWarnsThenInstalls() throws Exception {
        // An older version name; the message must name 1.0 and must not use the same-version
        // wording.
        installed("1.0");
        MainActivity activity = open(Uri.fromFile(received("x.apk")));
        activity.findViewById(R.id.install).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog, R.id.dialog_message);
        assertTrue(message.contains("已安装的版本名是 1.0") && !message.contains("同一版本"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertInstallerStarted(activity, "x.apk");
    }

    @Test
    public void noUriOrAContentUriOfNoApkShowsAToast() {
        // No data at all gives the URI toast.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        assertEquals("Uri异常!", ShadowToast.getTextOfLatestToast());
        // The bytes served are still the tiny APK, so the install error toast here comes from the
        // .zip name and not from the contents.
        open(contentUri("x.zip"));
        assertEquals("安装apk异常!", ShadowToast.getTextOfLatestToast());
    }
}
