/*
 * Launches the app's launcher activity under Robolectric and prints the visible texts of its
 * window and of any dialog it shows, so a run can be read from the console. The launcher is found
 * by asking the package manager for a MAIN/LAUNCHER activity in this package. The first match is
 * loaded by class name and built through setup. print walks the view tree depth first and skips
 * invisible views along with their children.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Starts the app under Robolectric from the manifest's launcher activity and prints the texts of its
 * window and of the dialog it shows. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws.
        String name = found.get(0).activityInfo.name;
        System.out.println("== launcher activity: " + name);
        Class<? extends Activity> type;
        try {
            // Loading by name lets the run end with a message when the class is absent; asSubclass
            // throws ClassCastException if the class is not an Activity.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + " is not in the build yet");
            return;
        }
        // Passing the launcher intent gives the activity, through getIntent, the same intent a
        // real launch would.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("== window of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        // Only the latest dialog is printed, and only if it is still showing after setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the output lists only what a user would read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
