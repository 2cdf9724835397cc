/*
 * Wraps one private SharedPreferences file, named by the caller, with a typed getter and setter
 * per key. The constructor opens the file and creates one Editor that every setter reuses; each
 * setter puts a single value and commits at once. Getters return fixed defaults for absent keys:
 * -1 for most counters and the install date fields, 0 for CpCount, search_scope, sort and tag,
 * true for daxie, ignore_case and maohao, and false for isAgreePrivacy. The starred list is kept
 * as one JSON string through AppUtils.parseStringList and AppUtils.toJson.
 */
package app.appmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    private SharedPreferences prefs;
    /**
     * Shared by every setter. Each setter commits right after its put, so no pending change
     * carries over into the next call.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public AppPrefs(Context context, String prefsName) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getCount() {
        // The -1 default lets callers tell a key that was never stored apart from a stored 0.
        return prefs.getInt("count", -1);
    }

    public int getCpCount() {
        // Unlike the other counters this defaults to 0. AppUtils.checkSpecialDay reads and
        // increments it, so the first qualifying call sees an even count and returns true.
        return prefs.getInt("CpCount", 0);
    }

    public boolean isDaxie() {
        return prefs.getBoolean("daxie", true);
    }

    public int getGuideCount() {
        return prefs.getInt("guide_count", -1);
    }

    public boolean isIgnoreCase() {
        return prefs.getBoolean("ignore_case", true);
    }

    public int getInfoCount() {
        return prefs.getInt("info_count", -1);
    }

    public int getInstallCount() {
        return prefs.getInt("install_count", -1);
    }

    public int getInstallDay() {
        return prefs.getInt("InstallDay", -1);
    }

    public int getInstallMonth() {
        return prefs.getInt("InstallMonth", -1);
    }

    public int getInstallYear() {
        return prefs.getInt("InstallYear", -1);
    }

    public int getLocationCount() {
        return prefs.getInt("location_count", -1);
    }

    public boolean isMaohao() {
        return prefs.getBoolean("maohao", true);
    }

    public int getRsplashCount() {
        return prefs.getInt("rsplashcount", -1);
    }

    public int getSearchScope() {
        return prefs.getInt("search_scope", 0);
    }

    public int getSort() {
        return prefs.getInt("sort", 0);
    }

    public List<String> getStarData() {
        String starData = prefs.getString("star_data", "");
        // An empty string or "[]" yields a new empty list without calling parseStringList, which
        // returns null for an empty string. For example, a stored value of ["a","b"] gives a
        // two-element list.
        return (starData == null || starData.isEmpty() || starData.equals("[]")) ? new ArrayList<String>() : AppUtils.parseStringList(starData);
    }

    public int getTag() {
        return prefs.getInt("tag", 0);
    }

    public boolean isAgreePrivacy() {
        return prefs.getBoolean("isAgreePrivacy", false);
    }

    public boolean isInstallDateMissing() {
        // True if any one of the three parts still has its -1 default. For example, year and month
        // stored but day never set still counts as missing.
        return -1 == getInstallYear() || -1 == getInstallMonth() || -1 == getInstallDay();
    }

    public void setCount(int value) {
        editor.putInt("count", value);
        // commit writes synchronously and returns a success flag, which this setter and every
        // other one here discard.
        editor.commit();
    }

    public void setCpCount(int value) {
        editor.putInt("CpCount", value);
        editor.commit();
    }

    public void setDaxie(boolean value) {
        editor.putBoolean("daxie", value);
        editor.commit();
    }

    public void setDenyTime(long value) {
        editor.putLong("denytime", value);
        editor.commit();
    }

    public void setGuideCount(int value) {
        editor.putInt("guide_count", value);
        editor.commit();
    }

    public void setIgnoreCase(boolean value) {
        editor.putBoolean("ignore_case", value);
        editor.commit();
    }

    public void setInfoCount(int value) {
        editor.putInt("info_count", value);
        editor.commit();
    }

    public void setInstallCount(int value) {
        editor.putInt("install_count", value);
        editor.commit();
    }

    public void setInstallDay(int value) {
        editor.putInt("InstallDay", value);
        editor.commit();
    }

    public void setInstallMonth(int value) {
        editor.putInt("InstallMonth", value);
        editor.commit();
    }

    public void setInstallYear(int value) {
        editor.putInt("InstallYear", value);
        editor.commit();
    }

    public void setAgreePrivacy(boolean value) {
        editor.putBoolean("isAgreePrivacy", value);
        editor.commit();
    }

    public void setLocationCount(int value) {
        editor.putInt("location_count", value);
        editor.commit();
    }

    public void setMaohao(boolean value) {
        editor.putBoolean("maohao", value);
        editor.commit();
    }

    public void setPermission(boolean value) {
        editor.putBoolean("permission", value);
        editor.commit();
    }

    public void setRsplashCount(int value) {
        editor.putInt("rsplashcount", value);
        editor.commit();
    }

    public void setSearchScope(int value) {
        editor.putInt("search_scope", value);
        editor.commit();
    }

    public void setSort(int value) {
        editor.putInt("sort", value);
        editor.commit();
    }

    public void setStarData(List<String> value) {
        // toJson turns a null list into "", so passing null stores "" and getStarData later
        // returns an empty list.
        editor.putString("star_data", AppUtils.toJson(value));
        editor.commit();
    }

    public void setTag(int value) {
        editor.putInt("tag", value);
        editor.commit();
    }
}
