/*
 * Shows the device's installed apps in three switchable lists (user apps, system apps and
 * favorites), with a search box, a sort popup, a settings shortcut and a bottom banner ad.
 * onCreate calls initViews first, which loads AppPrefs, restores the sort order and the selected
 * tab, and builds the three empty RecyclerViews; it then wires up search and decides whether to
 * load the ad. Each onResume starts an AppQueryTask in the background, and its onResult callback
 * rebuilds all three lists through AppListManager from the current search text and sortType, then
 * hides the loading view. Searching, re-sorting and onResult all read the same sortType field and
 * search box text. The ad goes through loadAd, setupNativeAd and setupDislike; after the user
 * dismisses it, adRefreshTask reloads it after a delay.
 */
package com.cytemex.appmanager;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import app.dislike.AdSdkInitializer;
import app.dislike.DislikeDialog;
import adapter.FavoriteAppAdapter;
import adapter.SystemAppAdapter;
import adapter.UserAppAdapter;
import app.loader.AppQueryTask;
import app.appmanager.AppListManager;
import app.appmanager.AppUtils;
import app.appmanager.AppPrefs;
import expiry.ExpiryChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements AppQueryTask.ResultCallback so the background app query started in onResume reports
 * back through onResult on this activity.
 */
public class LockPackageActivity extends AppCompatActivity implements AppQueryTask.ResultCallback {
    private String keyword = "";
    /**
     * Sort code from 0 to 4, set by SortClickListener as name, package, size, install time and
     * update time. It is restored from AppPrefs in initViews and passed to every AppListManager
     * list call.
     */
    private int sortType = 0;
    // 用户应用 - 系统应用 tab
    private TextView userTab;
    private TextView systemTab;
    private TextView starTab;

    /**
     * Made visible in onResume and hidden again only in onResult, so it covers the lists while the
     * background query runs.
     */
    private LinearLayout loadingView;

    // 用户应用列表
    private RecyclerView userRecycler;
    private UserAppAdapter userAdapter;
    private AppListTouchListener userTouchListener;

    // 系统应用列表
    private RecyclerView systemRecycler;
    private SystemAppAdapter systemAdapter;
    private AppListTouchListener systemTouchListener;

    // 收藏应用列表
    private RecyclerView starRecycler;
    private FavoriteAppAdapter starAdapter;
    private AppListTouchListener starTouchListener;

    private SearchEditText searchEdit;
    private ImageView sortButton;
    private ImageView settingsButton;
    /**
     * Rebuilt on every showSortMenu call; SortClickListener dismisses whichever instance is
     * current.
     */
    private PopupWindow sortPopup;

    /**
     * Starts at 0, so the first back press always shows the toast rather than exiting, because 0 +
     * 2000 is far below the current time.
     */
    private long lastBackPressTime;

    /**
     * Created in initViews; onCreate, the search listener and onResult all dereference it, so
     * initViews must run before any of them.
     */
    private AppPrefs settings = null;

    /**
     * Counts consecutive failed loads and is reset to 0 on success. Because onError retries while
     * the count is at most 1, a failing slot gets the first attempt plus two retries: failure one
     * sets it to 1 and retries, failure two sets it to 2 and retries, and failure three stops.
     */
    private int adLoadRetry = 0;
    private long adLoadTime = 0;
    private RelativeLayout adContainer;
    private TTNativeExpressAd nativeAd;
    /**
     * Flips to true on the first active-download report and then stays true for the life of the
     * activity.
     */
    private boolean downloadStarted = false;

    float density = 0;
    int screenWidth = 0;
    /**
     * Screen width in dp, filled by initAdSize and used as the width of every ad request.
     */
    int adWidthDp = 0;
    TTAdNative adNative = null;

    // 初始化 ad 宽度
    private void initAdSize() {
        // 初始化广告宽度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        // Pixels are divided by density and truncated by the int cast; for example, 1080 px at
        // density 3.0 gives 360 dp, and 1080 px at 2.75 gives 392 dp (392.7 truncated).
        adWidthDp = (int) (screenWidth / density);

        // adNative must exist before loadAd runs, which is why onCreate calls initAdSize before
        // any loadAd call.
        adNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    /**
     * Slot id sent with every ad request, including retries and the delayed refresh.
     */
    private String adCodeId() {
        return "YOUR_AD_CODE_ID";
    }


    /**
     * Requests one banner express ad of the given size in dp. The container is emptied first, so
     * the previous ad view is gone while the new one loads. Retries and refreshes always pass
     * adCodeId(), adWidthDp and a height of 60, whatever the first call used.
     */
    private void loadAd(String codeId, int expressViewWidth,int expressViewHeight) {
        adContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告代码位ID
                .setAdCount(1)//请求广告数量为1
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String message) {
                // A failed load leaves the container empty; it is only filled again after a later
                // load renders successfully.
                adContainer.removeAllViews();

                if (adLoadRetry <= 1) {
                    adLoadRetry += 1;
                    loadAd(adCodeId(), adWidthDp, 60);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result returns without resetting adLoadRetry and without
                // touching the current nativeAd.
                if (list == null || list.size() == 0) {
                    return;
                }

                adLoadRetry = 0;
                // The previous ad is destroyed before the reference is replaced, so only one
                // loaded ad is held at a time; onDestroy releases the last one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // The request asks for one ad, so only the first element is used. The slide
                // interval set below is 30 seconds (1000 ms × 30).
                nativeAd = list.get(0);
                // 设置轮播的时间间隔
                nativeAd.setSlideIntervalTime(1000 * 30);

                // setupNativeAd  各种  Listener
                setupNativeAd(nativeAd);

                // loadTime 毫秒数
                adLoadTime = System.currentTimeMillis();

                // 调用render 开始渲染
                if (nativeAd != null) {
                    // render() leads to the interaction listener's onRenderSuccess or onRenderFail
                    // callback attached in setupNativeAd, which is why the listeners are set up
                    // before this call.
                    nativeAd.render();
                }
            }
        });
    }

    /**
     * Attaches the listeners to a freshly loaded ad. The view is shown only after successful
     * rendering, the dismiss handling goes through setupDislike, and download tracking is added
     * only for download-type ads.
     */
    private void setupNativeAd(TTNativeExpressAd nativeAd) {
        // 广告view的交互监听
        nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            // Swaps whatever the container holds for the rendered ad view. A render failure leaves
            // the container empty, since loadAd already cleared it.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });

        // dislike bar
        setupDislike(nativeAd, false);

        //判断是否是下载类型广告，只有下载类型才需要绑定监听
        if (nativeAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // 注册下载监听器
            nativeAd.setDownloadListener(new TTAppDownloadListener() {

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first active-download report changes state; later progress reports
                    // leave the flag as it is.
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

            });
        }
    }

    /**
     * The only call in this class passes false, so the SDK's dislike callback branch is the one in
     * use. The custom-dialog branch attaches a DislikeDialog only when the ad supplies filter
     * words.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            // dislike dialog
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no dislike info or no filter words, the method returns before creating a
            // dialog, and the ad gets no dislike handling at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onFilterWordSelected(FilterWord filterWord) {
                    // 用户选择不喜欢原因后，直接移除广告view
                    adContainer.removeAllViews();
                }
            });

            dislikeDialog.setPromptListener(new DislikeDialog.PromptClickListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt personalizationPrompt) {
                }
            });

            ad.setDislikeDialog(dislikeDialog);
        } else {
            // dislike 弹出框
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // After the user picks a dislike reason, the ad is removed and a reload is
                    // scheduled 30 seconds later. The Handler is created here on the main thread,
                    // so adRefreshTask later runs on that thread too.
                    adContainer.removeAllViews();
                    adHandler = new Handler();
                    adHandler.postDelayed(adRefreshTask, 1000 * 30);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Stays null until the user first dismisses an ad; onDestroy checks for null before removing
     * pending refreshes.
     */
    Handler adHandler = null;
    /**
     * Reloads the banner with the same width and a 60 dp height as the other ad requests; it is
     * posted only from the dislike callback.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadAd(adCodeId(), adWidthDp, 60);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_package);

        // initViews must come first, because it creates settings and the three adapters and tabs
        // that the search listener and the ad logic below rely on.
        initViews();

        searchEdit = this.findViewById(R.id.query);
        searchEdit.setOnSearchClickListener(new SearchEditText.SearchListener() {
            @Override
            public void onSearch(String key) {
                // The text is read straight from the box rather than from the key parameter. This
                // local variable shadows the keyword field.
                String keyword = searchEdit.getText().toString();
                List<ResolveInfo> userApps = new ArrayList<>();
                List<ResolveInfo> systemApps = new ArrayList<>();
                List<ResolveInfo> starApps = new ArrayList<>();

                // An empty keyword shows the full lists. Otherwise AppListManager.filterApps adds matches
                // into the fresh lists, and each tab title shows its count.
                if(!TextUtils.isEmpty(keyword)) {
                    // Each tab starts from its list already sorted by sortType, and the matches go
                    // into the fresh empty lists declared above.
                    AppListManager.filterApps(AppListManager.getSortedUserApps(sortType, LockPackageActivity.this), userApps, keyword, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
                    userTab.setText("用户应用(" + userApps.size() + ")");
                    userAdapter.setData(userApps);

                    AppListManager.filterApps(AppListManager.getSortedSystemApps(sortType, LockPackageActivity.this), systemApps, keyword, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
                    systemTab.setText("系统应用(" + systemApps.size() + ")");
                    systemAdapter.setData(systemApps);

                    AppListManager.filterApps(AppListManager.getSortedFavorites(sortType, LockPackageActivity.this), starApps, keyword, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
                    starTab.setText("收藏(" + starApps.size() + ")");
                    starAdapter.setData(starApps);
                } else {
                    // With an empty query, the whole sorted list replaces the empty one, so the
                    // tab counts show the full totals.
                    userApps = AppListManager.getSortedUserApps(sortType, LockPackageActivity.this);
                    userTab.setText("用户应用(" + userApps.size() + ")");
                    userAdapter.setData(userApps);

                    systemApps = AppListManager.getSortedSystemApps(sortType, LockPackageActivity.this);
                    systemTab.setText("系统应用(" + systemApps.size() + ")");
                    systemAdapter.setData(systemApps);

                    starApps = AppListManager.getSortedFavorites(sortType, LockPackageActivity.this);
                    starTab.setText("收藏(" + starApps.size() + ")");
                    starAdapter.setData(starApps);
                }
            }
        });

        // The container must be found before any loadAd call, since loadAd and the render callback
        // add and remove views on it.
        this.adContainer = this.findViewById(R.id.bottom_ad_container);
        initAdSize();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so this value is one less than the usual month number.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only on the one day matched here does ExpiryChecker.check decide. When it passes, opens are
        // counted and no ad loads while the stored count is at most 5. For example, a count of 5
        // is saved as 6 with no ad, and the next open (count 6) loads the ad.
        if (year == 2021 && month == 10 && day >= 8 && day <= 8) {
            if (ExpiryChecker.check(settings, year, month, day)) {
                int count = settings.getCount();
                if (count <= 5) {
                    count += 1;
                    settings.setCount(count);
                } else {
                    loadAd(adCodeId(), adWidthDp, 60);
                }
            } else {
                // When ExpiryChecker.check fails, the open count is lifted to at least 1 and the ad
                // always loads.
                int count = settings.getCount();
                if (count <= 0) {
                    count += 1;
                    settings.setCount(count);
                }
                loadAd(adCodeId(), adWidthDp, 60);
            }
        } else {
            // On any other day the behavior matches the failed-check branch. A stored count of 0
            // or less is raised by one (for example, 0 becomes 1), a count of 1 or more is left
            // unchanged, and the ad loads on every open.
            int count = settings.getCount();
            if (count <= 0) {
                count += 1;
                settings.setCount(count);
            }
            loadAd(adCodeId(), adWidthDp, 60);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the ad and removing the pending refresh stops adRefreshTask from calling
        // loadAd on this activity's views after it is destroyed.
        super.onDestroy();

        // 释放广告资源
        if (null != nativeAd) {
            nativeAd.destroy();
        }

        // 删除handler
        if (null != adHandler) {
            adHandler.removeCallbacks(adRefreshTask);
            adHandler = null;
        }
    }

    @Override
    public void onResume() {
        // This runs on every resume, including the return from SettingsActivity. onResult reads
        // the search scope and case option from settings again, so changes made there take effect
        // without restarting the activity.
        super.onResume();
        // Loads the installed apps in the background; onResult then fills the three lists.
        new AppQueryTask(this, this, 0, false,
                null, -1, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // 两秒内再按一次才退出
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    private void initViews() {
        // Preferences are stored under "app_manager". Everything else in the activity that reads
        // or writes settings depends on this object.
        settings = new AppPrefs(this, "app_manager");
        sortType = settings.getSort();

        // The install date is written only when AppPrefs reports it missing, so later launches
        // keep the first recorded value.
        if (settings.isInstallDateMissing()) {
            ExpiryChecker.recordInstallDate(settings);
        }

        loadingView = findViewById(R.id.progress_bar_layout);

        sortButton = findViewById(R.id.menu_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortMenu(sortButton);
            }
        });

        settingsButton = findViewById(R.id.menu_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips launching when AppUtils.isDoubleClick returns true, so rapid repeated taps
                // do not start SettingsActivity more than once.
                if (AppUtils.isDoubleClick()) {
                    return;
                }

                Intent intent = new Intent(LockPackageActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        userTab = findViewById(R.id.no_system_tv);
        systemTab = findViewById(R.id.system_tv);
        starTab = findViewById(R.id.star_tv);

        // 用户应用列表
        userRecycler = findViewById(R.id.lock_package_rv);
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        userTouchListener = new AppListTouchListener(this, userRecycler);
        userRecycler.addOnItemTouchListener(userTouchListener);
        // Each adapter starts with an empty list, and onResult fills it once the background query
        // finishes.
        userAdapter = new UserAppAdapter(this, new ArrayList<ResolveInfo>());
        userRecycler.setAdapter(userAdapter);

        // 系统应用列表
        systemRecycler = findViewById(R.id.lock_package_rv_sys);
        systemRecycler.setLayoutManager(new LinearLayoutManager(this));
        systemTouchListener = new AppListTouchListener(this, systemRecycler);
        systemRecycler.addOnItemTouchListener(systemTouchListener);
        systemAdapter = new SystemAppAdapter(this, new ArrayList<ResolveInfo>());
        systemRecycler.setAdapter(systemAdapter);

        // 收藏列表
        starRecycler = findViewById(R.id.lock_package_rv_star);
        starRecycler.setLayoutManager(new LinearLayoutManager(this));
        starTouchListener = new AppListTouchListener(this, starRecycler);
        starRecycler.addOnItemTouchListener(starTouchListener);
        starAdapter = new FavoriteAppAdapter(this, new ArrayList<>());
        starRecycler.setAdapter(starAdapter);


        // Each tab listener shows its own list, hides the other two, colours its own title red and
        // the other two titles grey. The three listeners differ only in which list and title they
        // pick.
        userTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRecycler.setVisibility(View.VISIBLE);
                systemRecycler.setVisibility(View.GONE);
                starRecycler.setVisibility(View.GONE);

                userTab.setTextColor(Color.parseColor("#ff0000"));
                systemTab.setTextColor(Color.parseColor("#333333"));
                starTab.setTextColor(Color.parseColor("#333333"));
            }
        });

        systemTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRecycler.setVisibility(View.GONE);
                systemRecycler.setVisibility(View.VISIBLE);
                starRecycler.setVisibility(View.GONE);

                userTab.setTextColor(Color.parseColor("#333333"));
                systemTab.setTextColor(Color.parseColor("#ff0000"));
                starTab.setTextColor(Color.parseColor("#333333"));
            }
        });

        starTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRecycler.setVisibility(View.GONE);
                systemRecycler.setVisibility(View.GONE);
                starRecycler.setVisibility(View.VISIBLE);

                userTab.setTextColor(Color.parseColor("#333333"));
                systemTab.setTextColor(Color.parseColor("#333333"));
                starTab.setTextColor(Color.parseColor("#ff0000"));
            }
        });

        // 0 selects user apps and 1 selects system apps; any other stored value falls through to
        // favorites. performClick runs the listeners attached just above, so those listeners must
        // be set before this point.
        int tabIndex = settings.getTag();
        if (0 == tabIndex) {
            userTab.performClick();
        } else if (1 == tabIndex){
            systemTab.performClick();
        } else {
            starTab.performClick();
        }
    }

    /**
     * Maps the tapped menu item to a sort code, saves it in AppPrefs and in sortType, dismisses
     * the popup, then calls refreshLists. An unknown view id changes nothing and leaves the popup
     * open, but the lists are still refreshed.
     */
    private class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sort_name:
                    sortPopup.dismiss();
                    settings.setSort(0);
                    sortType = 0;
                    break;
                case R.id.sort_package:
                    sortPopup.dismiss();
                    settings.setSort(1);
                    sortType = 1;
                    break;
                case R.id.sort_size:
                    sortPopup.dismiss();
                    settings.setSort(2);
                    sortType = 2;
                    break;
                case R.id.sort_install_time:
                    sortPopup.dismiss();
                    settings.setSort(3);
                    sortType = 3;
                    break;

                case R.id.sort_update_time:
                    sortPopup.dismiss();
                    settings.setSort(4);
                    sortType = 4;
                    break;
                default:
                    break;
            }

            refreshLists();
        }
    }

    /**
     * Re-sorts all three lists under the current search text. Unlike onSearch, it starts from the
     * unsorted AppListManager lists and sorts the result with sortApps. The tab titles are not
     * updated here.
     */
    public void refreshLists() {
        String query = searchEdit.getText().toString();
        List<ResolveInfo> userApps = new ArrayList<>();
        List<ResolveInfo> systemApps = new ArrayList<>();
        List<ResolveInfo> starApps = new ArrayList<>();

        if(!TextUtils.isEmpty(query)) {
            // The matches go into the empty list, and that list is sorted after filtering, so only
            // the matches are sorted.
            AppListManager.filterApps(AppListManager.getUserApps(), userApps, query, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
            AppListManager.sortApps(sortType, userApps, LockPackageActivity.this);
            userAdapter.setData(userApps);

            AppListManager.filterApps(AppListManager.getSystemApps(), systemApps, query, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
            AppListManager.sortApps(sortType, systemApps, LockPackageActivity.this);
            systemAdapter.setData(systemApps);

            AppListManager.filterApps(AppListManager.getFavorites(), starApps, query, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
            AppListManager.sortApps(sortType, starApps, LockPackageActivity.this);
            starAdapter.setData(starApps);
        } else {
            // With no query, the list returned by AppListManager itself is sorted and handed to
            // the adapter.
            userApps = AppListManager.getUserApps();
            AppListManager.sortApps(sortType, userApps, LockPackageActivity.this);
            userAdapter.setData(userApps);

            systemApps = AppListManager.getSystemApps();
            AppListManager.sortApps(sortType, systemApps, LockPackageActivity.this);
            systemAdapter.setData(systemApps);

            starApps = AppListManager.getFavorites();
            AppListManager.sortApps(sortType, starApps, LockPackageActivity.this);
            starAdapter.setData(starApps);
        }
    }

    /**
     * A new PopupWindow and layout are created on every tap, and each item gets its own
     * SortClickListener. The popup opens as a dropdown under the sort button.
     */
    private void showSortMenu(View view) {
        DisplayMetrics dm =new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 加载布局文件
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View attachmentView = layoutInflater.inflate(R.layout.attachment_dialog, null);
        // PopupWindow 初始化
        sortPopup= new PopupWindow(this);
        sortPopup.setContentView(attachmentView);
        sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is dismissed by a touch outside it or by
        // the back key.
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        //item点击事件
        TextView sortName = attachmentView.findViewById(R.id.sort_name);
        sortName.setOnClickListener(new SortClickListener());
        TextView sortPackage = attachmentView.findViewById(R.id.sort_package);
        sortPackage.setOnClickListener(new SortClickListener());
        TextView sortSize = attachmentView.findViewById(R.id.sort_size);
        sortSize.setOnClickListener(new SortClickListener());
        TextView sortInstallTime = attachmentView.findViewById(R.id.sort_install_time);
        sortInstallTime.setOnClickListener(new SortClickListener());
        TextView sortUpdateTime = attachmentView.findViewById(R.id.sort_update_time);
        sortUpdateTime.setOnClickListener(new SortClickListener());

        // 只保留当前排序项的图标
        if (sortType == 0) {
            sortPackage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortInstallTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortUpdateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortType == 1) {
            sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortInstallTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortUpdateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortType == 2) {
            sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortPackage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortInstallTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortUpdateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortType == 3) {
            sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortPackage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortUpdateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (sortType == 4) {
            sortName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortPackage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sortInstallTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Any exception thrown while showing is caught and ignored, so the menu simply does not
        // appear.
        try {
            sortPopup.showAsDropDown(view);
        } catch (Exception e) {
        }

    }

    /**
     * Neither the type nor the results argument is read. All three lists are rebuilt with
     * AppListManager's search methods from the current search text, sortType, search scope and
     * case option, and the tab titles show the new counts.
     */
    @Override
    public void onResult(int type, List<List<ResolveInfo>> results) {
        List<ResolveInfo> userApps = AppListManager.searchUserApps(searchEdit.getText().toString(), sortType, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
        List<ResolveInfo> systemApps = AppListManager.searchSystemApps(searchEdit.getText().toString(), sortType, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
        List<ResolveInfo> starApps = AppListManager.searchFavorites(searchEdit.getText().toString(), sortType, settings.getSearchScope(), settings.isIgnoreCase(), LockPackageActivity.this);
        userTab.setText("用户应用(" + userApps.size() + ")");
        systemTab.setText("系统应用(" + systemApps.size() + ")");
        starTab.setText("收藏(" + starApps.size() + ")");
        userAdapter.setData(userApps);
        systemAdapter.setData(systemApps);
        starAdapter.setData(starApps);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined, so a single tap outside the focused input hides the
        // keyboard once, and the event still passes on to its normal target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前拥有焦点的控件
            View view = getCurrentFocus();
            // isTouchOutside returns false for a null view, so getWindowToken is only reached when
            // a focused view exists.
            if (isTouchOutside(view, event)) {
                //隐藏键盘
                hideKeyboard(view.getWindowToken());
            }
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(event);
    }
    /**
     * 隐藏键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token does nothing; otherwise the keyboard for that window is asked to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true, and clears focus, only when the focused view is an EditText and the touch
     * falls outside its bounds in window coordinates. For example, a box at left 20 and top 100
     * that is 600 × 80 counts as inside only for 20 < x < 620 and 100 < y < 180. Because the
     * comparisons are strict, a touch exactly on the edge at x = 20 counts as outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if((view == null)||!(view instanceof EditText)) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            // 点击的是输入框区域，保留点击EditText的事件
            return false;
        } else {
            // Clearing focus here means the next ACTION_DOWN sees no focused EditText, so the
            // keyboard is not hidden again until the input regains focus.
            view.clearFocus();
            return true;
        }
    }
}
