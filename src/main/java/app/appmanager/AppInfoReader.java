/*
 * Collects an installed package's APK path, APK size and install and update times into a map with
 * string keys, for screens that show app details.
 */
package app.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;

public class AppInfoReader {
    /**
     * Reads "storage" (the APK path), "size" (the APK's length), "first_installed_time" and
     * "last_update_time". An unknown package gives an empty map. Callers all pass false for flag,
     * which nothing reads.
     */
    public static HashMap<String, Object> getAppInfo(Context context, String packageName, boolean flag) {
        HashMap<String, Object> appInfo = new HashMap<>();
        try {
            // Flags 0 asks for basic package data only; a package that is not installed throws,
            // and the map is returned empty.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String apkPath = packageInfo.applicationInfo.sourceDir;
            appInfo.put("storage", apkPath);
            // The size is the base APK file's length in bytes, boxed as a Long; File.length gives
            // 0 when the file cannot be read.
            appInfo.put("size", new File(apkPath).length());
            // Both times are milliseconds since the epoch, boxed as Long, which is the type
            // AppDetailActivity1 casts them to.
            appInfo.put("first_installed_time", packageInfo.firstInstallTime);
            appInfo.put("last_update_time", packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包时返回空表
        }
        return appInfo;
    }
}
