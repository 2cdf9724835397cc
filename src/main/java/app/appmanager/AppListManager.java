/*
 * Keeps three shared static lists of launcher activities (user apps, system apps and favorites)
 * and filters and sorts them. loadApps must run first. It clears all three and refills them from a
 * PackageManager query for MAIN/LAUNCHER activities, splitting entries by the system flag and
 * marking favorites from package names stored in AppPrefs. The search methods filter a list by
 * label and/or package name, then sort. The sort and getSorted methods reorder the shared lists
 * themselves, so every holder of those references sees the new order. Sorting by label compares
 * Chinese characters by pinyin through pinyin4j.
 */
package app.appmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 应用管理
 */
public class AppListManager {
    /**
     * The getters hand out these lists directly, so changes made by callers or by in-place sorting
     * are visible everywhere.
     */
    public static List<ResolveInfo> userApps = new ArrayList<>();
    public static List<ResolveInfo> systemApps = new ArrayList<>();
    public static List<ResolveInfo> favorites = new ArrayList<>();

    /**
     * 判断是否8.0及以上版本
     *
     * @return true 8.0及以上
     */
    public static boolean isOreoOrAbove() {
        // Build.VERSION_CODES.O is API level 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 获取收藏数据
     *
     * @return
     */
    public static List<ResolveInfo> getFavorites() {
        return favorites;
    }

    /**
     * 获取系统应用数据
     *
     * @return
     */
    public static List<ResolveInfo> getSystemApps() {
        return systemApps;
    }

    /**
     * 获取用户应用数据
     *
     * @return
     */
    public static List<ResolveInfo> getUserApps() {
        return userApps;
    }

    /**
     * 加载应用数据
     */
    public static void loadApps(Context context) {
        // Clearing first keeps a reload from adding duplicate entries.
        userApps.clear();
        systemApps.clear();
        favorites.clear();

        AppPrefs sp = new AppPrefs(context, "app_manager");
        List<String> packageNames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 adds no extra filtering. Each launcher activity is its own entry, so a package
        // with several launcher activities appears several times in the lists.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        logDebug("..resolveInfos.size() is " + resolveInfos.size());
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo ari = resolveInfos.get(i);
            // A favorite is also added to the user or system list below, so favorites overlaps the
            // other two lists rather than being separate from them.
            if (isFavorite(sp, ari.activityInfo.packageName)) {
                favorites.add(ari);
                // packageNames holds each starred package once, even when it has several launcher
                // activities, so its size counts packages and can be compared with the stored star
                // data.
                if (!packageNames.contains(ari.activityInfo.packageName))
                    packageNames.add(ari.activityInfo.packageName);
            }
            // isSystemApp returns false for a package the PackageManager cannot find, so such an
            // entry goes into userApps.
            if (!isSystemApp(context, ari.activityInfo.packageName)) {
                userApps.add(ari);
            } else {
                systemApps.add(ari);
            }
        }
        // Stored favorites are rewritten only when the count of starred packages found differs.
        // For example, a starred package that no longer resolves to a launcher activity is
        // dropped from storage.
        if (packageNames.size() != sp.getStarData().size()) {
            sp.setStarData(packageNames);
        }
    }

    /**
     * 日志输出（空实现）
     *
     * @param msg
     */
    public static void logDebug(String msg) {
    }

    /**
     * 是否是收藏
     *
     * @param appPrefs    存储器
     * @param packageName 包名
     * @return
     */
    public static boolean isFavorite(AppPrefs appPrefs, String packageName) {
        // Calls getStarData on every call; loadApps calls this once per launcher entry.
        return appPrefs.getStarData().contains(packageName);
    }

    /**
     * 是否为系统应用，找不到包时返回false
     *
     * @param context     上下文
     * @param packageName 包名
     * @return
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager pm;
        PackageInfo pInfo;
        pm = context.getPackageManager();
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Tests the FLAG_SYSTEM bit in the package's application flags.
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 设置收藏条件
     *
     * @param isFavorite  true为收藏
     * @param ari         收藏的对象
     */
    public static void setFavorite(Context context, boolean isFavorite, ResolveInfo ari) {
        // Only the in-memory list changes; stored star data is not written here. The next loadApps
        // rebuilds favorites from storage. Removal drops every entry of the package, as a package
        // with several launcher activities has one entry each.
        if (isFavorite) {
            // Adding does not look for an existing entry, so starring the same ResolveInfo twice
            // lists it twice.
            favorites.add(ari);
        } else {
            for (Iterator<ResolveInfo> it = favorites.iterator(); it.hasNext(); ) {
                if (it.next().activityInfo.packageName.equals(ari.activityInfo.packageName))
                    it.remove();
            }
        }
    }

    /**
     *  获取已排序的收藏列表
     *
     * @param sort    排序方式
     * @return
     */
    public static List<ResolveInfo> getSortedFavorites(int sort, Context context) {
        // Sorts favorites in place and returns that same list object, not a copy.
        return sortApps(sort, favorites, context);
    }

    /**
     *  获取已排序的系统应用列表
     *
     * @param sort    排序方式
     * @return
     */
    public static List<ResolveInfo> getSortedSystemApps(int sort, Context context) {
        return sortApps(sort, systemApps, context);
    }

    /**
     *  获取已排序的用户应用列表
     *
     * @param sort    排序方式
     * @return
     */
    public static List<ResolveInfo> getSortedUserApps(int sort, Context context) {
        return sortApps(sort, userApps, context);
    }
    /**
     * 搜索收藏应用
     *
     * @param query 关键字
     * @param context
     * @param sort    排序方式
     * @param matchingCriteria    匹配条件，0为全部，1为应用名，2为包名
     * @param ignoreCase true则忽略大小写匹配
     * @return
     */
    public static List<ResolveInfo> searchFavorites(String query, int sort, int matchingCriteria, boolean ignoreCase, Context context) {
        List<ResolveInfo> newList = new ArrayList<>();
        boolean filtered = false;
        // TextUtils.isEmpty treats null and "" alike, so both skip filtering. Then the shared list
        // itself is sorted and returned. Otherwise matches go into a fresh list, and only that
        // list is sorted while the shared list keeps its order. The other two search methods
        // follow the same rule.
        if (!TextUtils.isEmpty(query)) {
            filtered = true;
            filterApps(favorites, newList, query, matchingCriteria,ignoreCase,context);
        }
        final List<ResolveInfo> adapterList = filtered ? newList : favorites;
        sortApps(sort, adapterList, context);
        return adapterList;
    }

    /**
     * 搜索系统应用
     *
     * @param query 关键字
     * @param context
     * @param sort    排序方式
     * @param matchingCriteria    匹配条件，0为全部，1为应用名，2为包名
     * @param ignoreCase true则忽略大小写匹配
     * @return
     */
    public static List<ResolveInfo> searchSystemApps(String query, int sort, int matchingCriteria, boolean ignoreCase, Context context) {
        List<ResolveInfo> newList = new ArrayList<>();
        boolean filtered = false;
        if (!TextUtils.isEmpty(query)) {
            filtered = true;
            filterApps(systemApps, newList, query, matchingCriteria, ignoreCase, context);
        }
        final List<ResolveInfo> adapterList = filtered ? newList : systemApps;
        sortApps(sort, adapterList, context);
        return adapterList;
    }

    /**
     * 搜索用户应用
     *
     * @param query 关键字
     * @param context
     * @param sort    排序方式
     * @param matchingCriteria    匹配条件，0为全部，1为应用名，2为包名
     * @param ignoreCase true则忽略大小写匹配
     * @return
     */
    public static List<ResolveInfo> searchUserApps(String query, int sort, int matchingCriteria, boolean ignoreCase, Context context) {
        List<ResolveInfo> newList = new ArrayList<>();
        boolean filtered = false;
        if (!TextUtils.isEmpty(query)) {
            filtered = true;
            filterApps(userApps, newList, query, matchingCriteria, ignoreCase, context);
        }
        final List<ResolveInfo> adapterList = filtered ? newList : userApps;
        sortApps(sort, adapterList, context);
        return adapterList;
    }

    /**
     * 过滤应用数据
     *
     * @param oldList 旧数据
     * @param newList 新数据
     * @param query   关键字
     * @param matchingCriteria  匹配条件，0为全部，1为应用名，2为包名
     * @param ignoreCase  true则忽略大小写匹配
     * @param context
     */
    public static void filterApps(List<ResolveInfo> oldList, List<ResolveInfo> newList, String query, int matchingCriteria, boolean ignoreCase, Context context) {
        // Matches are appended to newList, which the caller supplies, and any entries already in
        // it are kept. A matchingCriteria other than 0, 1 or 2 adds nothing.
        for (int i = 0; i < oldList.size(); i++) {
            ResolveInfo app = oldList.get(i);
            switch (matchingCriteria) {
                case 0:
                    String name0;
                    // Labels are loaded through the PackageManager for every entry on each search.
                    name0 = app.activityInfo.loadLabel(context.getPackageManager()).toString();
                    // Case-sensitive mode uses String.contains. Ignore-case mode goes through
                    // regexMatch, which also searches for a literal substring. Example: query
                    // "Mail" matches package app.mail only when ignoreCase is true.
                    if (!ignoreCase && (name0.contains(query) || app.activityInfo.packageName.contains(query))) {
                        newList.add(app);
                    }
                    else if (ignoreCase && (regexMatch(name0, query) || regexMatch(app.activityInfo.packageName, query)))
                        newList.add(app);
                    break;
                case 1:
                    String name1;
                    name1 = app.activityInfo.loadLabel(context.getPackageManager()).toString();
                    if (!ignoreCase && name1.contains(query))
                        newList.add(app);
                    else if (ignoreCase && regexMatch(name1, query))
                        newList.add(app);
                    break;
                case 2:
                    if (!ignoreCase && app.activityInfo.packageName.contains(query))
                        newList.add(app);
                    else if (ignoreCase && regexMatch(app.activityInfo.packageName, query))
                        newList.add(app);
                    break;
            }
        }
    }

    /**
     *  进行排序
     *
     * @param sort    排序方式
     * @param oldList 旧数据
     * @param context
     * @return
     */
    public static List<ResolveInfo> sortApps(int sort, List<ResolveInfo> oldList, Context context) {
        // Each case picks a comparator. Collections.sort is stable, so entries that compare equal
        // keep their earlier relative order.
        Comparator<ResolveInfo> comparator = null;
        switch (sort) {
            case 0: //根据应用名排序
                comparator = new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        // Labels are loaded again on every comparison; they are not cached for the
                        // sort.
                        String lp = lhs.activityInfo.loadLabel(context.getPackageManager()).toString();
                        String rp = rhs.activityInfo.loadLabel(context.getPackageManager()).toString();
                        return comparePinyin(lp, rp);
                    }
                };
                break;
            case 1: //根据包名排序
                comparator = new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        // compareToIgnoreCase treats "com.B" and "com.b" as equal, so such entries
                        // keep their input order.
                        return lhs.activityInfo.packageName.compareToIgnoreCase(rhs.activityInfo.packageName);
                    }
                };
                break;
            case 2: //根据大小排序
                comparator = new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        // Reads the "size" entry of the map returned by AppInfoReader.getAppInfo
                        // and casts it to Long. Order is ascending, smallest first, and each
                        // comparison calls getAppInfo twice.
                        return ((Long) AppInfoReader.getAppInfo(context, lhs.activityInfo.packageName, false).get("size"))
                                .compareTo((Long) AppInfoReader.getAppInfo(context, rhs.activityInfo.packageName, false).get("size"));
                    }
                };
                break;
            case 3: //根据安装时间排序
                comparator = new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        // Ascending by "first_installed_time", so the earliest install comes
                        // first.
                        return ((Long) AppInfoReader.getAppInfo(context, lhs.activityInfo.packageName, false).get("first_installed_time"))
                                .compareTo((Long) AppInfoReader.getAppInfo(context, rhs.activityInfo.packageName, false).get("first_installed_time"));
                    }
                };
                break;
            case 4: //根据最近更新时间排序
                comparator = new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        // Ascending by "last_update_time", so the app updated longest ago comes
                        // first.
                        return ((Long) AppInfoReader.getAppInfo(context, lhs.activityInfo.packageName, false).get("last_update_time"))
                                .compareTo((Long) AppInfoReader.getAppInfo(context, rhs.activityInfo.packageName, false).get("last_update_time"));
                    }
                };
                break;
            default:
                // An unknown sort code leaves the list in its current order and returns it.
                return oldList;
        }
        Collections.sort(oldList, comparator);
        return oldList;
    }

    /**
     * 对比字符串
     *
     * @param s1 值一
     * @param s2 值二
     * @return
     */
    public static int comparePinyin(String s1, String s2) {
        // Walks both strings in step up to the shorter length and stops at the first position that
        // decides the order.
        for (int i = 0; i < s1.length() && i < s2.length(); i++) {
            int a = s1.charAt(i);
            int b = s2.charAt(i);

            if (Character.isSupplementaryCodePoint(a) || Character.isSupplementaryCodePoint(b)) {
                i++;
                if (a != b) {
                    return a - b;
                }
            } else {
                if (a != b) {
                    // At a differing pair, each char's first pinyin reading from pinyin4j is
                    // compared. A char with no reading, such as a Latin letter, makes the result
                    // the plain char difference: 'a' vs 'b' gives -1. Two different Han characters
                    // whose first readings are the same string count as equal, and the loop moves
                    // on.
                    String aPinyin = (PinyinHelper.toHanyuPinyinStringArray((char) a) == null) ? null : PinyinHelper.toHanyuPinyinStringArray((char) a)[0];
                    String bPinyin = (PinyinHelper.toHanyuPinyinStringArray((char) b) == null) ? null : PinyinHelper.toHanyuPinyinStringArray((char) b)[0];
                    if (aPinyin == null || bPinyin == null) {
                        return a - b;
                    } else {
                        if (!aPinyin.equals(bPinyin)) {
                            return aPinyin.compareTo(bPinyin);
                        }
                    }
                }
            }
        }
        // When no position decided, the shorter string sorts first: "ab" vs "abc" gives 2 - 3 =
        // -1.
        return s1.length() - s2.length();
    }

    /**
     * 对比字符串
     *
     * @param str   字符串
     * @param regex 匹配文本
     * @return true有匹配
     */
    public static boolean regexMatch(String str, String regex) {
        // An empty query matches everything, and a null or empty subject matches nothing. The
        // query check comes first, so ("", "") returns true.
        if (regex.equals(""))
            return true;
        if (str == null || str.equals(""))
            return false;
        // LITERAL makes the query plain text rather than a regular expression. This makes the
        // ignore-case mode a case-insensitive substring search.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
        Matcher matcher = pattern.matcher(str);
        // find looks for the query anywhere in str, so this is a substring match, not a
        // whole-string match.
        return matcher.find();
    }

    /**
     * 打开开发者设置
     *
     * @param context
     */
    public static void openDevelopmentSettings(Context context) {
        // Tries three ways to open developer options in order and moves to the next only when
        // startActivity throws. If all three fail, the method returns without any message.
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // The second attempt targets the settings app's DevelopmentSettings component
                // explicitly.
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.setAction("android.intent.action.View");
                context.startActivity(intent);
            } catch (Exception e1) {
                try {
                    context.startActivity(new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                } catch (Exception e2) {
                    //不做了 放弃了
                }
            }
        }
    }
}
