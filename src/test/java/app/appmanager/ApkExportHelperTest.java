package app.appmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cytemex.appmanager.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ApkExportHelperTest {
    @Test
    public void exportApkThenOpenTheApkManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File source = File.createTempFile("src", ".apk");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        try {
            ApkExportHelper.exportApk(activity, "微信", source);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        File copy = new File(activity.getExternalFilesDir(null), "apk/微信.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().endsWith("/apk/微信.apk"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("com.cytemex.appmanager.LocationActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
