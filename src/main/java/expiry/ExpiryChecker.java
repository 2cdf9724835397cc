/*
 * Compares a given calendar date with the year, month and day stored in AppPrefs.
 * recordInstallDate writes the current date in the default time zone as those three values.
 */
package expiry;

import java.util.Calendar;

import app.appmanager.AppPrefs;

/**
 * The trial check. The install date is recorded once through AppPrefs; the trial holds only on
 * that day.
 */
public class ExpiryChecker {
    // True when the given date (month zero-based, as Calendar.MONTH) is the recorded install date.
    // With no date recorded it is false.
    public static boolean check(AppPrefs appPrefs, int year, int month, int day) {
        // All three parts must match, so a difference in the day alone gives false.
        return appPrefs.getInstallYear() == year && appPrefs.getInstallMonth() == month
                && appPrefs.getInstallDay() == day;
    }

    // Stores today's date as the install date.
    public static void recordInstallDate(AppPrefs appPrefs) {
        // Read once, so all three fields come from the same moment.
        Calendar calendar = Calendar.getInstance();
        appPrefs.setInstallYear(calendar.get(Calendar.YEAR));
        appPrefs.setInstallMonth(calendar.get(Calendar.MONTH));
        appPrefs.setInstallDay(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
