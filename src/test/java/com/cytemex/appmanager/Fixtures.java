/*
 * Prepares shared Robolectric state for the screen tests. It clears FileProvider's static root
 * cache, clears the static last-tap time that AppUtils.isDoubleClick reads, and registers fake
 * installed packages with the shadow package manager. Tests call forgetFileProviderRoots around
 * each test, allowNextClick before every simulated tap, and install during setup before an
 * activity starts.
 */
package com.cytemex.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.appmanager.AppUtils;

/** Setup shared by the screen tests. */
final class Fixtures {
    /**
     * Static helpers only, so no instance is ever made.
     */
    private Fixtures() {
    }

    /** FileProvider keeps its roots in a static map, which would point at another test's folders. */
    static void forgetFileProviderRoots() {
        // Reads FileProvider's private static field by reflection and empties it. The next content
        // URI then has to build its roots again, from the current test's application folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Lets the next tap past AppUtils.isDoubleClick, as taps of a user more than 800 ms apart. */
    static void allowNextClick() {
        // Writes the private static field directly, so one call covers only the next tap. A second
        // tap in the same test needs another call.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
    }

    /** Installs pkg with one launcher activity, pkg.Main; its APK is a file of the given size. */
    static void install(String pkg, String label, boolean system, int size, long installed, long updated)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in the cache folder under the package name, so each installed package gets
        // its own file and a later install of the same name overwrites it.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Writes size zero bytes, so the file length equals size. For example, size 100 makes
            // the detail screen show "100 B".
            out.write(new byte[size]);
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // Only FLAG_SYSTEM decides between a system app and a user app. A user app gets no flags
        // at all.
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Both source fields point at the written file, so any reader of either field finds the
        // APK and its size.
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = ai;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The version is derived from the size, so size 100 gives "2.100", which the detail test
        // expects.
        pi.versionName = "2." + size;
        pi.firstInstallTime = installed;
        pi.lastUpdateTime = updated;
        pi.applicationInfo = ai;
        // The package is registered before its activity and launcher filter are added for the same
        // name.
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes launcher queries resolve to pkg.Main, which the open-app
        // test expects as the started component.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
    }
}
