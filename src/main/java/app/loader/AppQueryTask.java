/*
 * Runs app-list operations on an AsyncTask worker thread and reports to a callback on the main
 * thread. The type given to the constructor picks the work: 0 loads the app lists, and 3 returns
 * user, system and favorite apps, sorted and optionally filtered by a search query. Any other
 * value sets or clears the favorite flag of one app. All inputs come from the constructor; the
 * Context arguments passed to execute are ignored.
 */
package app.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppListManager;
import app.appmanager.AppPrefs;

public class AppQueryTask extends AsyncTask<Context, Void, List<List<ResolveInfo>>> {

    private Context context;

    private PackageManager packageManager;

    /**
     * 0 means load, 3 means query, and anything else means a favorite update; the same value
     * decides what onPostExecute passes on.
     */
    private int type = 0;

    /**
     * favorite and resolveInfo are read only by the favorite-update branch; sortOrder and query
     * are read only for type 3.
     */
    private boolean favorite;

    private ResolveInfo resolveInfo;

    private ResultCallback callback;

    private int sortOrder;

    private String query;

    public AppQueryTask(ResultCallback callback, Context context,
                        int type, boolean favorite, ResolveInfo resolveInfo,
                        int sortOrder, String query) {
        this.callback = callback;
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.type = type;
        this.favorite = favorite;
        this.resolveInfo = resolveInfo;
        this.sortOrder = sortOrder;
        this.query = query;
    }

    @Override
    protected List<List<ResolveInfo>> doInBackground(Context... contexts) {
        switch (type) {
            case 0:
                AppListManager.loadApps(context);
                break;
            case 3:
                // Search scope and case sensitivity come from the app_manager preferences.
                AppPrefs appPrefs = new AppPrefs(context, "app_manager");
                List<ResolveInfo> userInfoList = new ArrayList<>();
                List<ResolveInfo> systemInfoList = new ArrayList<>();
                List<ResolveInfo> favoriteInfoList = new ArrayList<>();

                // With a query, each source list is filtered into a new list using the saved scope
                // and case setting, then sorted. Without one, the source lists are sorted as
                // returned. Either way, index 0 holds user apps, 1 holds system apps and 2 holds
                // favorites.
                if (!TextUtils.isEmpty(query)) {
                    List<ResolveInfo> temp = AppListManager.getUserApps();
                    AppListManager.filterApps(temp, userInfoList, query,
                            appPrefs.getSearchScope(), appPrefs.isIgnoreCase(), context);
                    AppListManager.sortApps(sortOrder, userInfoList, context);

                    temp = AppListManager.getSystemApps();
                    AppListManager.filterApps(temp, systemInfoList, query,
                            appPrefs.getSearchScope(), appPrefs.isIgnoreCase(), context);
                    AppListManager.sortApps(sortOrder, systemInfoList, context);

                    temp = AppListManager.getFavorites();
                    AppListManager.filterApps(temp, favoriteInfoList, query,
                            appPrefs.getSearchScope(), appPrefs.isIgnoreCase(), context);
                    AppListManager.sortApps(sortOrder, favoriteInfoList, context);

                    List<List<ResolveInfo>> listList = new ArrayList<>();
                    listList.add(userInfoList);
                    listList.add(systemInfoList);
                    listList.add(favoriteInfoList);
                    return listList;
                } else {
                    userInfoList = AppListManager.getUserApps();
                    AppListManager.sortApps(sortOrder, userInfoList, context);
                    systemInfoList = AppListManager.getSystemApps();
                    AppListManager.sortApps(sortOrder, systemInfoList, context);
                    favoriteInfoList = AppListManager.getFavorites();
                    AppListManager.sortApps(sortOrder, favoriteInfoList, context);

                    List<List<ResolveInfo>> listList = new ArrayList<>();
                    listList.add(userInfoList);
                    listList.add(systemInfoList);
                    listList.add(favoriteInfoList);
                    return listList;
                }
            // Both type 3 branches return, so only types other than 0 and 3 reach this favorite
            // update; types 0 and these return null.
            default:
                AppListManager.setFavorite(context, favorite, resolveInfo);
                break;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPostExecute(List<List<ResolveInfo>> lists) {
        // Type 3 forwards the three lists; every other type reports null, which only signals
        // completion.
        switch (type) {
            case 3:
                if (callback != null) {
                    callback.onResult(type, lists);
                }
                break;
            default:
                if (callback != null) {
                    callback.onResult(type, null);
                }
                break;
        }
    }

    /**
     * Receives the task type along with the result, which is non-null only for type 3.
     */
    public interface ResultCallback {
        void onResult(int type, List<List<ResolveInfo>> result);
    }
}
