/*
 * Static helpers that other classes call without an instance. They convert string lists to and
 * from JSON with Gson (AppPrefs uses this for starred data), trim the last segment from a dotted
 * name, and convert screen sizes to dp. They also open one of two agreement screens based on a
 * policy flag, filter rapid repeat clicks, run a date and hour check backed by the CpCount counter
 * in AppPrefs, show a plain toast and rename a file. The click time and the policy flag are static
 * fields, so they are shared process-wide and held only in memory.
 */
package app.appmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cytemex.appmanager.PolicyActivity;
import com.cytemex.appmanager.PrivacyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AppUtils {
    /**
     * Time of the last click that was accepted, in ms. It starts at 0, so the first isDoubleClick
     * call is always accepted.
     */
    private static long lastClickTime;
    /**
     * This flag is public and can also be set directly. Being static and not persisted, it returns
     * to false whenever the process starts again.
     */
    public static boolean policyAccepted;

    public static List<String> parseStringList(String json) {
        // A null argument throws NullPointerException here, while an empty one returns null rather
        // than an empty list.
        if (json.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<String> at runtime, so Gson
        // builds String elements.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static String toJson(List<String> stringList) {
        if (stringList == null) {
            return "";
        }
        return new Gson().toJson(stringList);
    }

    public static String getPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        // Removes the last dot and what follows it: "com.example.app" becomes "com.example". Input
        // with no dot is returned unchanged.
        int lastDotIndex = packageName.lastIndexOf(".");
        if (lastDotIndex == -1) {
            return packageName;
        }
        return packageName.substring(0, lastDotIndex);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Divides pixels by density and truncates the result. For example, 2400 px at density 3.0
        // gives 800 dp.
        return (int) (displayMetrics.heightPixels / density);
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        return (int) (displayMetrics.widthPixels / density);
    }

    public static int getMinItemSizeDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Converts a fixed 126 px into dp. At density 2.0 this is 63; at density 3.0 it truncates
        // 42.0 to 42.
        return (int) (126.0f / density);
    }

    public static boolean isPolicyAccepted() {
        return policyAccepted;
    }

    public static void startAgreementActivity(Context context) {
        if (isPolicyAccepted()) {
            context.startActivity(new Intent(context, PolicyActivity.class));
        } else {
            context.startActivity(new Intent(context, PrivacyActivity.class));
        }
    }

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        // Inside the 800 ms window lastClickTime is not updated, so a burst of taps is measured
        // from the first accepted tap. A difference of zero or less, such as two calls in the same
        // ms or a clock set back, is treated as a new click.
        if (0 < timeDiff && timeDiff < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // Bumps the stored counter on listed dates and between 0:00 and 1:59; true when the previous count was even
    public static boolean checkSpecialDay(AppPrefs appPrefs) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int cpCount = appPrefs.getCpCount();

        boolean isSpecialDay = false;

        // Calendar.MONTH is zero-based, so 0 is January, 4 is May and 11 is December. For example,
        // the 4 and 31 case is 31 May.
        if (month == 0 && day == 1) isSpecialDay = true;
        else if (0 == month && day == 28) isSpecialDay = true;
        else if (4 == month && day == 31) isSpecialDay = true;
        else if (5 == month && (day == 1 || day == 17 || day == 18)) isSpecialDay = true;
        else if (7 == month && day == 8) isSpecialDay = true;
        else if (9 == month && (day == 24 || day == 31)) isSpecialDay = true;
        else if (10 == month && (day == 1 || day == 10 || day == 11)) isSpecialDay = true;
        else if (11 == month && day == 12) isSpecialDay = true;

        // Trace: with a stored 2, this stores 3 and returns true. With a stored 3, it stores 4 and
        // continues with 4, so at hour 0 or 1 it also stores 5 and returns true. One call bumps
        // the counter at most twice.
        if (isSpecialDay) {
            int newCount = cpCount + 1;
            appPrefs.setCpCount(newCount);
            if (cpCount % 2 == 0) {
                return true;
            }
            cpCount = newCount;
        }

        // On an ordinary day only hours 0 and 1 touch the counter; at any other hour nothing is
        // written and the result is false.
        if (hour == 0 || hour == 1) {
            appPrefs.setCpCount(cpCount + 1);
            if (cpCount % 2 == 0) {
                return true;
            }
        }

        return false;
    }

    public static void doNothing(String message) {
        // 空方法，不做任何事
    }

    public static void showShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    public static boolean renameFile(File directory, String oldName, String newName) {
        File oldFile = new File(directory, oldName);
        File newFile = new File(directory, newName);
        // renameTo reports failure by returning false instead of throwing. Both names resolve
        // inside the same directory.
        return oldFile.renameTo(newFile);
    }

    public static void setPolicyAccepted(boolean accepted) {
        policyAccepted = accepted;
    }
}
