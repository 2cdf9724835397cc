/*
 * Shows the installed apps in three switchable lists (user apps, system apps and favourites) with
 * a count on each tab, a search box, a sort popup and per-row action buttons, and also loads
 * banner, full-screen video and interstitial ads. List data arrives through onResult with a "what"
 * code from AppQueryTask: 0 refreshes all three lists, 1 or 2 refreshes the user or system list
 * together with favourites after a favourite toggle, and 3 takes three ready lists after a sort
 * change. The AppPrefs object is created in initViews and holds the sort mode, the initial tab,
 * the favourite packages and a launch count, so initViews must run before anything reads settings.
 * Row action sheets hand over to PackageActionHandler, which writes pendingPackageName and
 * pendingAppLabel for the permission callback. Ad loading falls back in steps: a failed banner is
 * retried once and then replaced by FallbackBannerAd, and a failed full-screen video leads to an
 * interstitial.
 */
package com.cytemex.appmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ui.FallbackBannerAd;

import adapter.UserAppAdapter;
import adapter.FavoriteAppAdapter;
import adapter.SystemAppAdapter;

import app.appmanager.AppInfoReader;
import app.appmanager.AppLauncher;
import app.appmanager.AppListManager;
import app.appmanager.AppPrefs;
import app.appmanager.AppUtils;
import app.appmanager.ApkExportHelper;
import app.dislike.AdSdkInitializer;
import app.dislike.DislikeDialog;
import app.loader.AppQueryTask;

import expiry.ExpiryChecker;
import actionsheet.ActionSheetDialog;

@SuppressLint("NewApi")
public class LockPackageActivity1 extends AppCompatActivity implements
        AppQueryTask.ResultCallback, UnifiedInterstitialADListener,
		UnifiedInterstitialMediaListener
{

    private RelativeLayout adContainer;
    /**
     * Banner ad currently bound to adContainer. A newly loaded ad destroys the previous one before
     * it is stored here, and onDestroy releases the last one.
     */
    private TTNativeExpressAd expressAd;
    float density;
    int screenWidthPx;
    /**
     * Screen width in dp, computed in initDisplayMetrics. It is used as the banner width on every
     * banner load and reload.
     */
    int screenWidthDp;
    /**
     * Created in initDisplayMetrics. Both the banner and the full-screen loaders use it, so
     * initDisplayMetrics has to run before either load.
     */
    TTAdNative adLoader;
    /**
     * Created only after a banner load has failed twice in a row. It renders into the same
     * adContainer.
     */
    private FallbackBannerAd fallbackBannerAd;
    /**
     * Static, so it is shared by every FullScreenAdLoader. It holds an ad from caching until
     * showAd runs, and showAd clears it so that a later ad can be cached.
     */
    private static TTFullScreenVideoAd fullScreenVideoAd;

    private RecyclerView userList;
    private RecyclerView systemList;
    private RecyclerView favoriteList;
    private UserAppAdapter userAdapter;
    private SystemAppAdapter systemAdapter;
    private FavoriteAppAdapter favoriteAdapter;
    /**
     * One touch listener per RecyclerView. Each routes row taps and its three action-button ids to
     * the handlers registered in initViews.
     */
    private AppListTouchListener userTouchListener;
    private AppListTouchListener systemTouchListener;
    private AppListTouchListener favoriteTouchListener;

    /**
     * Rebuilt each time showSortMenu runs. SortMenuClickListener dismisses it when the user picks
     * a mode.
     */
    private PopupWindow sortPopup;

    private UnifiedInterstitialAD interstitialAd;
    /**
     * Replaced by a new loader on each loadFullScreenAd call.
     */
    private FullScreenAdLoader fullScreenLoader;

    private TextView userTab;
    private TextView systemTab;
    private TextView favoriteTab;
    private SearchEditText searchEditText;
    private ImageView menuButton;
    private ImageView settingsButton;
    private LinearLayout loadingView;

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private long lastBackPressMillis;
    private String searchKeyword = "";
    /**
     * Sort mode 0 to 4, read from settings in initViews. Every list query and every reload uses
     * this value.
     */
    private int sortMode = 0;
    private AppPrefs settings = null;
    /**
     * Set by toggleFavorite. When onResult runs for what 1 or 2, it shows the matching favourite
     * toast once and clears the flag.
     */
    private boolean addedPending = false;
    /**
     * Counterpart of addedPending for a removal. A single toggleFavorite call sets only one of the
     * two flags.
     */
    private boolean removedPending = false;

    /**
     * Written by PackageActionHandler just before an APK export. onRequestPermissionsResult reads
     * both fields to export the same app again.
     */
    String pendingPackageName;
    String pendingAppLabel;

	/**
	 * Every branch except 3 ignores results and runs the AppListManager searches again with the
	 * current search-box text, sortMode, search scope and case setting, so the lists always match
	 * the visible query. The loading view is hidden for any what value, including one that no
	 * branch handles.
	 */
	@Override
	public void onResult(int what, List<List<ResolveInfo>> results)
	{
	    List<ResolveInfo> resultInfos;
	    // 更新总显示界面
	    if(what == 0)
	    {
	        // For what 0, each of the three searches fills its adapter and sets the count on its
	        // tab label.
	        resultInfos = AppListManager.searchUserApps(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
	        List<ResolveInfo> systemInfos = AppListManager.searchSystemApps(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
            List<ResolveInfo> favoriteInfos = AppListManager.searchFavorites(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
	        userTab.setText("用户应用(" + resultInfos.size() + ")");
            systemTab.setText("系统应用(" + systemInfos.size() + ")");
            favoriteTab.setText("收藏(" + favoriteInfos.size() + ")");
	        userAdapter.setData(resultInfos);
            systemAdapter.setData(systemInfos);
            favoriteAdapter.setData(favoriteInfos);
	    }else if(what == 1){
            resultInfos = AppListManager.searchUserApps(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
            List<ResolveInfo> favoriteInfos = AppListManager.searchFavorites(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
            favoriteTab.setText("收藏(" + favoriteInfos.size() + ")");
            userAdapter.setData(resultInfos);
            favoriteAdapter.setData(favoriteInfos);
            // The toast is shown here, after the lists have been refreshed, and its flag is
            // cleared so that a later refresh does not show it again.
            if(addedPending)
            {
                addedPending = false;
                ApkExportHelper.showFavoriteToast(this, true);
            }
            if(removedPending)
            {
                removedPending = false;
                ApkExportHelper.showFavoriteToast(this, false);
            }
	    }else if(what == 2){
            resultInfos = AppListManager.searchSystemApps(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
            List<ResolveInfo> favoriteInfos = AppListManager.searchFavorites(searchEditText.getText().toString(), sortMode, settings.getSearchScope(), settings.isIgnoreCase(), this);
            favoriteTab.setText("收藏(" + favoriteInfos.size() + ")");
            systemAdapter.setData(resultInfos);
            favoriteAdapter.setData(favoriteInfos);
            if(addedPending)
            {
                addedPending = false;
                ApkExportHelper.showFavoriteToast(this, true);
            }
            if(removedPending)
            {
                removedPending = false;
                ApkExportHelper.showFavoriteToast(this, false);
            }
        }else if(what == 3) {
            // Takes the lists as AppQueryTask computed them. Index 0 is user apps, 1 is system
            // apps and 2 is favourites.
            userAdapter.setData(results.get(0));
            systemAdapter.setData(results.get(1));
            favoriteAdapter.setData(results.get(2));
        }
        loadingView.setVisibility(View.GONE);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only ACTION_DOWN is inspected, and the event always continues to super, so the tap still
        // reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev))
            {
                IBinder token = v.getWindowToken();
                hideKeyboard(token);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window
     * rectangle. Example: a box at (40,100) sized 200x50 spans x 40 to 240, so a touch at
     * (300,120) is outside. The comparisons are strict, so a touch exactly on an edge counts as
     * outside.
     */
    private boolean isOutsideEditText(View view, MotionEvent e)
    {
        if (view == null || !(view instanceof EditText)) return false;
        int[] pos = {0, 0};
        view.getLocationInWindow(pos);
        int left = pos[0];
        int top = pos[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom)
        {
            return false;
        }
        // Side effect: the EditText loses focus before the keyboard is hidden.
        view.clearFocus();
        return true;
    }

    private void hideKeyboard(IBinder token)
    {
        // A view with no window gives a null token. In that case the keyboard is left as it is.
        if (token != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
	/**
	 * Shows the loading view and runs a what-3 query with the current sort mode and search text.
	 * onResult then swaps in the three lists it returns.
	 */
	public void reloadSearch()
	{
		loadingView.setVisibility(View.VISIBLE);
        String key = searchEditText.getText().toString();
        new AppQueryTask(this,this, 3, false,
                null, sortMode, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initViews has to come first: it creates settings, loadingView, the adapters and the
        // tabs, and the search listener and the ad code below all use them.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_package1);
        initViews();
        // 搜索功能
        searchEditText = findViewById(R.id.et_search);
        // Filters the lists synchronously on the UI thread, without AppQueryTask, and updates
        // every list and tab count at once.
        searchEditText.setOnSearchClickListener(new SearchEditText.SearchListener()
        {
            @Override
            public void onSearch(String key)
            {
                // 根据获取的搜索词筛选出目标应用
                key = searchEditText.getText().toString();
                List<ResolveInfo> newUserInfo = new ArrayList<ResolveInfo>();
                List<ResolveInfo> newSystemInfo = new ArrayList<ResolveInfo>();
                List<ResolveInfo> newFavoriteInfo = new ArrayList<ResolveInfo>();
                // A non-empty key filters each fully sorted list into a new list. An empty key
                // shows each sorted list unfiltered, so clearing the box restores every app.
                if(!TextUtils.isEmpty(key))
                {
                    AppListManager.filterApps(AppListManager.getSortedUserApps(sortMode, LockPackageActivity1.this), newUserInfo,
                            key, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity1.this);
                    userTab.setText("用户应用(" + newUserInfo.size() + ")");
                    userAdapter.setData(newUserInfo);
                    AppListManager.filterApps(AppListManager.getSortedSystemApps(sortMode, LockPackageActivity1.this), newSystemInfo,
                            key, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity1.this);
                    systemTab.setText("系统应用(" + newSystemInfo.size() + ")");
                    systemAdapter.setData(newSystemInfo);
                    AppListManager.filterApps(AppListManager.getSortedFavorites(sortMode, LockPackageActivity1.this), newFavoriteInfo,
                            key, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity1.this);
                    favoriteTab.setText("收藏(" + newFavoriteInfo.size() + ")");
                    favoriteAdapter.setData(newFavoriteInfo);
                }else{
                    newUserInfo = AppListManager.getSortedUserApps(sortMode, LockPackageActivity1.this);
                    userTab.setText("用户应用(" + newUserInfo.size() + ")");
                    userAdapter.setData(newUserInfo);
                    newSystemInfo = AppListManager.getSortedSystemApps(sortMode, LockPackageActivity1.this);
                    systemTab.setText("系统应用(" + newSystemInfo.size() + ")");
                    systemAdapter.setData(newSystemInfo);
                    newFavoriteInfo = AppListManager.getSortedFavorites(sortMode, LockPackageActivity1.this);
                    favoriteTab.setText("收藏(" + newFavoriteInfo.size() + ")");
                    favoriteAdapter.setData(newFavoriteInfo);
                }
            }
        });
        adContainer = findViewById(R.id.ll_bid_ads);
        // Must run before the ad loads below, because it sets screenWidthDp and creates adLoader.
        initDisplayMetrics();

        // 广告
        Calendar ca = Calendar.getInstance();
        int curYear = ca.get(Calendar.YEAR);
        int curMonth = ca.get(Calendar.MONTH);
        int curDay = ca.get(Calendar.DAY_OF_MONTH);
        if(2024 == curYear && 6 == curMonth && curDay >= 7 && curDay <= 6
                && ExpiryChecker.check(settings, curYear, curMonth, curDay))
        {
            int launchCount = settings.getCount();
            if(launchCount <= 5)
            {
                settings.setCount(launchCount + 1);
                return;
            }
        }
        else
        {
            // When AppUtils.checkSpecialDay allows it, a full-screen video is requested. If that
            // request fails, FullScreenAdLoader.onError moves on to an interstitial.
            if (AppUtils.checkSpecialDay(settings))
            {
                loadFullScreenAd("YOUR_PANGLE_FULLSCREEN_CODE_ID", 300, 450);
            }
            // The count is raised only while it is 0 or less, so it goes from 0 to 1 once and
            // later launches leave it unchanged.
            int launchCount = settings.getCount();
            if(launchCount <= 0)
            {
                settings.setCount(launchCount + 1);
            }
        }
        // The banner is requested at the full screen width in dp and 60 dp tall.
        loadBannerAd(bannerCodeId(), screenWidthDp, 60);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 1020 is the only one handled. On a full grant it repeats the export for the
        // app that PackageActionHandler stored in pendingPackageName and pendingAppLabel, using
        // the file path stored under "storage".
        if (requestCode == 1020)
        {
            if (ApkExportHelper.allGranted(grantResults))
            {
                HashMap<String, Object> appInfo = AppInfoReader.getAppInfo(this, pendingPackageName, false);
                File srcFile = new File((String) appInfo.get("storage"));
                ApkExportHelper.exportApk(this, pendingAppLabel, srcFile);
            } else
            {
                ApkExportHelper.showConfirmDialog(getString(R.string.export_permission_denied), this);
            }
        }
        // super is called for every request code, including 1020.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 启用子线程，并添加到线程池中
        new AppQueryTask(LockPackageActivity1.this, this, 0, false,
                null, -1, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // Exit needs two presses within 2000 ms. Example: a press at t=10000 shows the toast and
        // is stored. A press at 11500 exits because 12000 > 11500. A press at 12500 shows the
        // toast again and restarts the window.
        if (lastBackPressMillis + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
        } else
        {
            Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackPressMillis = System.currentTimeMillis();
        }
    }

    // 插屏广告模版渲染声明
    @Override
    public void onADClicked()
    {
        // 广告被点击
    }

    @Override
    public void onADExposure()
    {
        // 广告被展示
    }

    @Override
    public void onADClosed()
    {
    }

    @Override
    public void onADLeftApplication()
    {
        // 广告被点击离开应用
    }

    @Override
    public void onADOpened()
    {
        // 广告打开全屏页
    }

    @Override
    public void onADReceive()
    {
    }

    @Override
    public void onNoAD(AdError adError)
    {
    }

	/**
	 * createInterstitial registers this activity as the interstitial's listener, so the ad is
	 * shown as soon as it has rendered.
	 */
	@Override public void onRenderSuccess()
	{
        showInterstitial();
	}

	@Override public void onRenderFail()
	{

	}

    // 广告播放状态回调
	@Override public void onVideoInit()
	{

	}

	@Override public void onVideoLoading()
	{

	}

	@Override public void onVideoReady(long videoDuration)
	{

	}

	@Override public void onVideoStart()
	{

	}

	@Override public void onVideoPause()
	{

	}

	@Override public void onVideoComplete()
	{

	}

	@Override public void onVideoError(AdError adError)
	{

	}

	@Override public void onVideoPageOpen()
	{

	}

	@Override public void onVideoPageClose()
	{

	}

    @Override
    protected void onDestroy()
    {
        // Releases both banner ads and the interstitial, and cancels any pending banner reload, so
        // the runnable cannot load into a destroyed screen.
        super.onDestroy();
        if (expressAd != null)
        {
            expressAd.destroy();
        }
        if(fallbackBannerAd!=null)
        {
            fallbackBannerAd.destroy();
        }
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }
        if(refreshHandler != null)
        {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
    }

    /**
     * Set to the load time whenever a banner arrives.
     */
    private long lastAdLoadMillis = 0;
    /**
     * Counts consecutive banner failures. onNativeExpressAdLoad resets it to 0.
     */
    private int bannerRetryCount = 0;
    /**
     * Set on the first download progress callback of a download-type banner.
     */
    private boolean downloadStarted = false;

    private void initViews()
    {
        // Creates the settings store named "app_manager" and restores the saved sort mode in one
        // step. Every later settings read depends on this line.
        sortMode = (settings = new AppPrefs(this, "app_manager")).getSort();
        // On the first run the install date is recorded through ExpiryChecker.
        if (settings.isInstallDateMissing())
        {
            ExpiryChecker.recordInstallDate(settings);
        }
        loadingView = findViewById(R.id.ly_loading);
        menuButton = findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View view)
        {
            showSortMenu(menuButton);
        } });

        settingsButton = findViewById(R.id.btn_set);
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // AppUtils.isDoubleClick drops repeated taps so that the settings screen is not
                // opened twice.
                if(AppUtils.isDoubleClick()) { return; }
                startActivity(new Intent(LockPackageActivity1.this, SettingsActivity.class));
            }
        });
        userTab = findViewById(R.id.tv_tab_my);
        systemTab = findViewById(R.id.tv_tab_system);
        favoriteTab = findViewById(R.id.tv_tab_shoucang);

        userList = findViewById(R.id.rv_my_list);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userTouchListener = new AppListTouchListener(this, userList);
        // Tapping a row opens AppDetailActivity1 with the row's package name and label. The
        // position indexes the adapter's current, possibly filtered, data.
        userTouchListener.setItemClickListener(new AppListTouchListener.AppItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if(AppUtils.isDoubleClick()) { return; }
                ResolveInfo info = userAdapter.getItem(position);
                startActivity(AppDetailActivity1.createIntent(
                        LockPackageActivity1.this,
                        info.activityInfo.packageName,
                        info.activityInfo.loadLabel(getPackageManager()).toString()));
            }

            @Override
            public void onItemLongClick(int position, int index) {

            }
        }).setActionIds(R.id.btn_shoucang, R.id.btn_open, R.id.btn_fengxiang).setActionListener(R.id.user_front, R.id.btn_jietu, new AppListTouchListener.AppItemActionListener()
        {
            @Override
            public void onActionClick(int actionId, int position)
            {
                // The three action ids passed to setActionIds are dispatched here. Each branch
                // first drops a repeated tap with isDoubleClick.
                if (actionId == R.id.btn_shoucang)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = userAdapter.getItem(position);
                    // Action 1 makes the refresh after the toggle come back as onResult what 1,
                    // which reloads the user list and favourites.
                    toggleFavorite(info, 1,false);
                }
                else if (actionId == R.id.btn_open)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = userAdapter.getItem(position);
                    // launchApp returning false means the app could not be opened, and a toast
                    // says so.
                    if (!AppLauncher.launchApp(LockPackageActivity1.this, info.activityInfo.packageName))
                    {
                        Toast.makeText(LockPackageActivity1.this, "无法打开该应用程序", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (actionId == R.id.btn_fengxiang)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = userAdapter.getItem(position);
                    // false is passed as isSystem for rows of the user list. PackageActionHandler
                    // then skips the system-app check before uninstalling.
                    showAppActions(info, false);
                }
            }
        });
        userList.addOnItemTouchListener(userTouchListener);
        // Adapters start empty. onResult or the search listener fills them.
        userAdapter = new UserAppAdapter(this, new ArrayList<ResolveInfo>());
        userList.setAdapter(userAdapter);
        systemList = findViewById(R.id.rv_system_list);
        systemList.setLayoutManager(new LinearLayoutManager(this));
        systemTouchListener = new AppListTouchListener(this, systemList);
        systemTouchListener.setItemClickListener(new AppListTouchListener.AppItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if(AppUtils.isDoubleClick()) { return; }
                ResolveInfo info = systemAdapter.getItem(position);
                LockPackageActivity1.this.startActivity(AppDetailActivity1.createIntent(
                        LockPackageActivity1.this,
                        info.activityInfo.packageName,
                        info.activityInfo.loadLabel(getPackageManager()).toString()));
            }

            @Override
            public void onItemLongClick(int position, int index) {

            }
        }).setActionIds(R.id.cb_set, R.id.cb_open, R.id.cb_fengxiang).setActionListener(R.id.cb_jietu, R.id.cb_shoucang, new AppListTouchListener.AppItemActionListener()
        {
            @Override
            public void onActionClick(int actionId, int position)
            {
                if (actionId == R.id.cb_set)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = systemAdapter.getItem(position);
                    // Action 2 makes the refresh after the toggle come back as onResult what 2,
                    // which reloads the system list and favourites.
                    toggleFavorite(info, 2,false);
                }
                else if (actionId == R.id.cb_open)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = systemAdapter.getItem(position);
                    if (!AppLauncher.launchApp(LockPackageActivity1.this, info.activityInfo.packageName))
                    {
                        Toast.makeText(LockPackageActivity1.this, "无法打开该应用程序", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (actionId == R.id.cb_fengxiang)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = systemAdapter.getItem(position);
                    // System and favourite rows pass true, so PackageActionHandler asks
                    // AppListManager whether the package really is a system app before it
                    // uninstalls.
                    showAppActions(info, true);
                }
            }
        });
        systemList.addOnItemTouchListener(systemTouchListener);
        systemAdapter = new SystemAppAdapter(this, new ArrayList<ResolveInfo>());
        systemList.setAdapter(systemAdapter);
        favoriteList = findViewById(R.id.rv_shoucang_list);
        favoriteList.setLayoutManager(new LinearLayoutManager(this));
        favoriteTouchListener = new AppListTouchListener(this, favoriteList);
        favoriteTouchListener.setItemClickListener(new AppListTouchListener.AppItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if(AppUtils.isDoubleClick()) { return; }
                ResolveInfo info = favoriteAdapter.getItem(position);
                startActivity(AppDetailActivity1.createIntent(
                        LockPackageActivity1.this,
                        info.activityInfo.packageName,
                        info.activityInfo.loadLabel(getPackageManager()).toString()));
            }

            @Override
            public void onItemLongClick(int position, int index) {

            }
        }).setActionIds(R.id.cb_jiesuo, R.id.cb_open_1, R.id.cb_fengxiang_1).setActionListener(R.id.cb_set_1, R.id.cb_jietu_1, new AppListTouchListener.AppItemActionListener()
        {
            @Override
            public void onActionClick(int actionId, int position)
            {
                if (actionId == R.id.cb_jiesuo)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = favoriteAdapter.getItem(position);
                    // Favourites mix both kinds of app. checkSystemApp makes toggleFavorite choose
                    // the refresh by whether the package is a system app, so the -1 action is not
                    // used.
                    toggleFavorite(info, -1,true);
                }
                else if (actionId == R.id.cb_open_1)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = favoriteAdapter.getItem(position);
                    if (!AppLauncher.launchApp(LockPackageActivity1.this, info.activityInfo.packageName))
                    {
                        Toast.makeText(LockPackageActivity1.this, "无法打开该应用程序", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (actionId == R.id.cb_fengxiang_1)
                {
                    if(AppUtils.isDoubleClick()) { return; }
                    ResolveInfo info = favoriteAdapter.getItem(position);
                    showAppActions(info, true);
                }
            }
        });
        favoriteList.addOnItemTouchListener(favoriteTouchListener);
        favoriteAdapter = new FavoriteAppAdapter(this, new ArrayList<ResolveInfo>());
        favoriteList.setAdapter(favoriteAdapter);
        // Each tab shows only its own list and turns its label red while the other two labels are
        // dark grey.
        userTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userList.setVisibility(View.VISIBLE);
                systemList.setVisibility(View.GONE);
                favoriteList.setVisibility(View.GONE);
                userTab.setTextColor(Color.parseColor("#ff0000"));
                systemTab.setTextColor(Color.parseColor("#333333"));
                favoriteTab.setTextColor(Color.parseColor("#333333"));
            }
        });

        systemTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userList.setVisibility(View.GONE);
                systemList.setVisibility(View.VISIBLE);
                favoriteList.setVisibility(View.GONE);
                userTab.setTextColor(Color.parseColor("#333333"));
                systemTab.setTextColor(Color.parseColor("#ff0000"));
                favoriteTab.setTextColor(Color.parseColor("#333333"));
            }
        });

        favoriteTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userList.setVisibility(View.GONE);
                systemList.setVisibility(View.GONE);
                favoriteList.setVisibility(View.VISIBLE);
                userTab.setTextColor(Color.parseColor("#333333"));
                systemTab.setTextColor(Color.parseColor("#333333"));
                favoriteTab.setTextColor(Color.parseColor("#ff0000"));
            }
        });

        // Saved tab 0 selects user apps and 1 selects system apps; any other value selects
        // favourites. performClick then applies the visibility and colours through the same tab
        // listeners.
        int activeTab = settings.getTag();
        View tabToActivate = favoriteTab;
        if (activeTab == 0)
        {
            tabToActivate = userTab;
        }
        else if (activeTab == 1)
        {
            tabToActivate = systemTab;
        }
        tabToActivate.performClick();
    }

    /**
     * Maps the five popup entries to sort modes 0 to 4, saves the mode to settings and reloads the
     * lists.
     */
    private class SortMenuClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_pinpai:
                    sortPopup.dismiss();
                    settings.setSort(0);
                    sortMode = 0;
                    break;
                case R.id.tv_bianbu:
                    sortPopup.dismiss();
                    settings.setSort(1);
                    sortMode = 1;
                    break;
                case R.id.tv_banben:
                    sortPopup.dismiss();
                    settings.setSort(2);
                    sortMode = 2;
                    break;
                case R.id.tv_shoucang_1:
                    sortPopup.dismiss();
                    settings.setSort(3);
                    sortMode = 3;
                    break;
                case R.id.tv_jietu:
                    sortPopup.dismiss();
                    settings.setSort(4);
                    sortMode = 4;
                    break;
            }
            // reloadSearch also runs when the id matches no case, with sortMode unchanged.
            reloadSearch();
        }
    }

    /**
     * Builds a fresh popup on each call and marks the current sort mode: the entries for the other
     * modes lose their compound drawables, so only the selected entry keeps the one from the
     * layout.
     */
    private void showSortMenu(View anchor)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        @SuppressLint("ResourceType") View menuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_sort_order, null);
        sortPopup = new PopupWindow(this);
        sortPopup.setContentView(menuView);
        sortPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        sortPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        sortPopup.setFocusable(true);
        // A background drawable together with focusable lets the popup close on an outside touch
        // or a back press.
        sortPopup.setBackgroundDrawable(new BitmapDrawable());

        TextView sort1 = menuView.findViewById(R.id.tv_pinpai);
        sort1.setOnClickListener(new SortMenuClickListener());
        TextView sort2 = menuView.findViewById(R.id.tv_bianbu);
        sort2.setOnClickListener(new SortMenuClickListener());
        TextView sort3 = menuView.findViewById(R.id.tv_banben);
        sort3.setOnClickListener(new SortMenuClickListener());
        TextView sort4 = menuView.findViewById(R.id.tv_shoucang_1);
        sort4.setOnClickListener(new SortMenuClickListener());
        TextView sort5 = menuView.findViewById(R.id.tv_jietu);
        sort5.setOnClickListener(new SortMenuClickListener());
        // Example: with sortMode 2, entries 1, 2, 4 and 5 are cleared and only the third entry
        // keeps its drawable.
        if (sortMode == 0)
        {
            sort2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortMode == 1)
        {
            sort1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortMode == 2)
        {
            sort1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortMode == 3)
        {
            sort1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortMode == 4)
        {
            sort1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sort4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Any exception raised while showing the popup is dropped, and the menu then does not
        // appear.
        try
        {
            sortPopup.showAsDropDown(anchor);
        } catch (Exception e)
        {
        }
    }

    /**
     * Starts an AppQueryTask for one app with the given what code. The fourth argument is true
     * exactly when the toggle just added a favourite. The sort argument is -1 and the key is null.
     */
    private void runAppLoad(ResolveInfo info, int action)
    {
        if(addedPending)
        {
            new AppQueryTask(this,this, action, true,  info, -1, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            new AppQueryTask(this,this, action, false,  info, -1, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Flips the package's membership in the saved favourites list, sets the matching pending flag
     * for the toast in onResult, and starts a refresh of the list the row came from. Example: an
     * unstarred user app from the user list is added, addedPending becomes true, and action 1
     * leads to onResult what 1, which shows the added toast.
     */
    private void toggleFavorite(ResolveInfo info, int action, boolean checkSystemApp)
    {
        final String pkg = info.activityInfo.packageName;
        List<String> starredPackages = settings.getStarData();
        // Membership is decided by AppListManager.isFavorite and not by searching starredPackages,
        // so both readings have to agree.
        if (!AppListManager.isFavorite(settings, pkg))
        {
            starredPackages.add(pkg);
            addedPending = true;
        }else
        {
            starredPackages.remove(pkg);
            removedPending = true;
        }
        // The edited list is written back before the refresh starts, so the query sees the new
        // favourites.
        settings.setStarData(starredPackages);
        // When checkSystemApp is set, the refresh code is 1 for a user app and 2 for a system app.
        if(checkSystemApp)
        {
            if(!AppListManager.isSystemApp(this, info.activityInfo.packageName))
            {
                // 用户app
                runAppLoad(info, 1);
            }else{
                // 系统app
                runAppLoad(info, 2);
            }
        }else
        {
            runAppLoad(info, action);
        }
        // The loading view stays visible until onResult hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The four labels are indices 0 to 3 in PackageActionHandler: app details, uninstall, export
     * the APK, share the APK.
     */
    private void showAppActions(ResolveInfo info, boolean isSystem)
    {
        ActionSheetDialog.showActions(LockPackageActivity1.this,
                new String[]{
                        "系统应用详情", "卸载应用", "提取APK文件至SD卡", "分享APK文件"
                }, new PackageActionHandler(this, info, isSystem));
    }

    /**
     * Holds the context weakly so that the ad SDK's reference to this listener does not keep the
     * activity alive. Every callback is empty.
     */
    private class FullScreenAdInteractionListener implements
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> contextRef;

        public FullScreenAdInteractionListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }
    }

    /**
     * Logs each download stage of a full-screen video ad under the tag "DML".
     */
    private class DownloadProgressLogger implements TTAppDownloadListener {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * Receives the full-screen video load callbacks and shows the first usable ad. If loading
     * fails, it falls back to the interstitial.
     */
    private class FullScreenAdLoader implements
            TTAdNative.FullScreenVideoAdListener {
        private final Activity activity;
        /**
         * The ad this loader has shown, so the cached callback that follows the load callback
         * with the same ad does not show it again.
         */
        private TTFullScreenVideoAd shownAd;

        public FullScreenAdLoader(Activity activity) {
            this.activity = activity;
        }

        /**
         * Does nothing when no ad is cached.
         */
        public void showAd(TTAdConstant.RitScenes scene, String scenesCode) {
            if (fullScreenVideoAd == null) {
                return;
            }
            fullScreenVideoAd.showFullScreenVideoAd(activity, scene, scenesCode);
            // The ad is recorded as shown and the static slot is cleared, so the second callback
            // for the same ad is ignored and a different ad can still be cached.
            shownAd = fullScreenVideoAd;
            fullScreenVideoAd = null;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            AppUtils.doNothing("tt, inter, code is " + errorCode);
            AppUtils.doNothing("tt, inter, message is " + errorMessage);
            loadInterstitial();
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // Both the load callback and the cached callback go through cacheAndShow, which
            // deduplicates them.
            cacheAndShow(ad);
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            cacheAndShow(ad);
        }

        /**
         * A new ad is ignored while another is still held in the static field, and so is the ad
         * this loader has already shown.
         */
        public void cacheAndShow(TTFullScreenVideoAd  ad) {
            if (fullScreenVideoAd != null || ad == shownAd) {
                return;
            }
            fullScreenVideoAd = ad;
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                    new FullScreenAdInteractionListener(activity));
            fullScreenVideoAd.setDownloadListener(new DownloadProgressLogger());
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }
    }

    /**
     * Closes and destroys any previous interstitial before replacing it, so only one instance is
     * live. This activity is registered as both the ad listener and the media listener.
     */
    private UnifiedInterstitialAD createInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        interstitialAd = new UnifiedInterstitialAD(this, interstitialPlacementId(), this);

        interstitialAd.setNegativeFeedbackListener(new NegativeFeedbackListener()
        {

            @Override
            public void onComplainSuccess()
            {
            }
        });
        interstitialAd.setMediaListener(this);

        return interstitialAd;
    }

    private String bannerCodeId() {
        return "YOUR_PANGLE_BANNER_CODE_ID";
    }

    protected String interstitialPlacementId() {
        return "YOUR_GDT_INTERSTITIAL_POS_ID";
    }

    /**
     * The order matters: configureVideoOption writes into the interstitialAd field, so the ad has
     * to be created first and configured before loadAD.
     */
    protected void loadInterstitial() {
        interstitialAd = createInterstitial();
        configureVideoOption();
        interstitialAd.loadAD();
    }

    /**
     * Clears the container and requests one express banner of the given size in dp. The listener
     * below retries or falls back on error and renders the ad on success.
     */
    private void loadBannerAd(String codeId, int expectExpressWidth, int expectExpressHeight) {

        adContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectExpressWidth,
                        expectExpressHeight)
                .build();

        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                AppUtils.doNothing("2 onError code is " + code);
                AppUtils.doNothing("2 onError message is " + message);
                adContainer.removeAllViews();
                // One retry per failure streak. Example: the first error finds 0, raises it to 1
                // and reloads the banner. A second error in a row finds 1 and shows
                // FallbackBannerAd in adContainer. A later success sets it back to 0.
                if (bannerRetryCount <= 0) {
                    bannerRetryCount++;
                    loadBannerAd(bannerCodeId(), screenWidthDp, 60);
                }else{
                    fallbackBannerAd = new FallbackBannerAd(LockPackageActivity1.this, "YOUR_FALLBACK_BANNER_POS_ID", adContainer);
                    fallbackBannerAd.show();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                AppUtils.doNothing("ads is " + ads);
                // An empty result leaves the container cleared and the retry count unchanged.
                if ((ads == null) || (ads.size() == 0))
                {
                    return;
                }
                bannerRetryCount = 0;
                // The previous banner is destroyed before it is replaced, so it is not leaked.
                if (expressAd != null)
                {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Sets the SDK slide interval to 30 * 1000 = 30000 ms.
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are attached before render() so that the render callbacks, which put
                // the ad view into adContainer, reach them.
                bindExpressAd(expressAd);
                lastAdLoadMillis = System.currentTimeMillis();
                if (expressAd != null)
                {
                    expressAd.render();
                }
            }
        };
        adLoader.loadBannerExpressAd(adSlot, listener);
    }

    /**
     * Wires the render, dislike and, for download-type ads, download callbacks onto a banner. A
     * successful render replaces the container's content with the ad view.
     */
    private void bindExpressAd(TTNativeExpressAd expressAd)
    {
        TTNativeExpressAd.ExpressAdInteractionListener interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener()
        { @Override public void onAdClicked(View view, int type)
        {
        } @Override public void onAdShow(View view, int type)
        {
        } @Override public void onRenderFail(View view, String msg, int code)
        {
            AppUtils.doNothing("21 onError code is " + code);
            AppUtils.doNothing("21 onError msg is " + msg);
        } @Override public void onRenderSuccess(View view, float width, float height)
        {
            // removeAllViews first, so only one ad view is in the container after a re-render.
            adContainer.removeAllViews();
            adContainer.addView(view);
        } };
        expressAd.setExpressInteractionListener(interactionListener);

        // With debugMode false, configureDislike takes the SDK dislike-callback path.
        boolean debugMode = false;
        configureDislike(expressAd, debugMode);

        // Only ads whose interaction type is download get the download listener.
        if (expressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
        {
            return;
        }
        expressAd.setDownloadListener(new TTAppDownloadListener()
        {
            @Override public void onIdle()
            {

            }

            @Override public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
            {
                if (!downloadStarted)
                {
                    downloadStarted = true;
                }
            }

            @Override public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
            {

            }

            @Override public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
            {

            }

            @Override public void onDownloadFinished(long totalBytes, String fileName, String appName)
            {

            }

            @Override public void onInstalled(String fileName, String appName)
            {

            }
        });
    }

    /**
     * Created only when the user dislikes a banner. onDestroy removes the pending reload and sets
     * the field back to null.
     */
    Handler refreshHandler = null;
    /**
     * Reloads the banner with the same code id and size as onCreate.
     */
    Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            loadBannerAd(bannerCodeId(), screenWidthDp, 60);
        }
    };

    /**
     * With debugMode, a custom DislikeDialog is attached only when the ad offers filter words, and
     * choosing one just empties the container. Otherwise the SDK callback hides the banner and
     * schedules a reload.
     */
    private void configureDislike(TTNativeExpressAd expressAd, boolean debugMode)
    {

        if (debugMode)
        {
            DislikeInfo info = expressAd.getDislikeInfo();
            if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty())
            {
                DislikeDialog dialog = new DislikeDialog(this, info);
                dialog.setFilterListener(new DislikeDialog.FilterWordListener()
                {
                    @Override public void onFilterWordSelected(FilterWord filterWord)
                    {
                        adContainer.removeAllViews();
                    }
                });
                dialog.setPromptListener(new DislikeDialog.PromptClickListener()
                {
                    @Override public void onPromptClick(PersonalizationPrompt personalizationPrompt)
                    {
                    }
                });
                expressAd.setDislikeDialog(dialog);
            }
            return;
        }

        expressAd.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback()
        {
            @Override public void onShow()
            {
            }

            @Override public void onSelected(int index, String option, boolean enforce)
            {
                adContainer.removeAllViews();
                // A dislike schedules a new banner load 30000 ms later through refreshRunnable. A
                // new Handler is created for each selection.
                refreshHandler = new Handler();
                refreshHandler.postDelayed(refreshRunnable, 30000);
            }

            @Override public void onCancel()
            {
            }
        });
    }

    /**
     * Requests one preloaded full-screen video with deep links enabled. A new FullScreenAdLoader
     * is created for each call and receives the callbacks.
     */
    private void loadFullScreenAd(String codeId, int w, int h)
	{
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        fullScreenLoader = new FullScreenAdLoader(this);
        adLoader.loadFullScreenVideoAd(adSlot, fullScreenLoader);
    }

    /**
     * Video plays muted when it starts by itself and with sound on the detail page. The auto-play
     * policy value is passed through as 1.
     */
    private void configureVideoOption() {
        VideoOption.Builder optionBuilder = new VideoOption.Builder();
        optionBuilder.setAutoPlayMuted(true);
        optionBuilder.setAutoPlayPolicy(1);
        optionBuilder.setDetailPageMuted(false);

        interstitialAd.setVideoOption(optionBuilder.build());
    }

	private void showInterstitial()
	{
        // The ad is shown only while the SDK reports it valid. Otherwise nothing happens.
        if (interstitialAd != null && interstitialAd.isValid())
		{
            interstitialAd.show();
        }
    }

    /**
     * Derives the screen width in dp and creates the ad loader from the SDK manager. Both ad loads
     * depend on these values.
     */
    private void initDisplayMetrics()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        density = dm.density;
        // The cast truncates the result. Example: 1080 px at density 2.75 gives 392.7, which is
        // stored as 392.
        screenWidthDp = (int) (screenWidthPx / density);
        TTAdManager manager = AdSdkInitializer.getAdManager();
        adLoader = manager.createAdNative(this);
    }

}
