/*
 * Sets an activity window's status bar colour from a colour resource id.
 */
package app.appmanager;

import android.app.Activity;

public class ThemeHelper {
    // Colours the status bar with the given colour resource.
    public static void applyStatusBar(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
