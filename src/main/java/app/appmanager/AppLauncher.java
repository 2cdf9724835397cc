/*
 * Two static intent helpers: one opens an app by its package name, and the other sends an APK file
 * through the system share chooser. Both return false instead of starting an activity when no app
 * can handle the intent.
 */
package app.appmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {
    /**
     * Starts the package's launch intent. False when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Offers the APK at uri to a share chooser. False when no app can take it.
     */
    public static boolean tryShare(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content behind uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The query uses the plain send intent rather than the chooser, so it checks whether any
        // app accepts this APK type.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        context.startActivity(Intent.createChooser(intent, "分享"));
        return true;
    }
}
