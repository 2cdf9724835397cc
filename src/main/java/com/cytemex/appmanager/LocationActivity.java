/*
 * Lists the exported APK files found in the app's APK directory, newest first. Each row can be
 * launched, renamed, shared, deleted or located through its own popup menu, and in edit mode
 * several rows can be checked and deleted together. onCreate fills apkList from disk, hands it to
 * an ApkAdapter and then requests a banner ad. Renames and bulk deletes reload apkList from disk
 * and pass it to the adapter again. The click handlers and their confirmation dialogs share the
 * selected row index, the edit-mode flag and an iterator over apkList through fields. The banner
 * is retried once on failure before a fallback ad is shown, and it is reloaded 30 seconds after
 * the user dismisses it.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import apk.ApkAdapter;
import apk.ApkItem;

import ui.AlertDialogBuilder;
import ui.FallbackBannerAd;

import expiry.ExpiryChecker;

import app.appmanager.ApkExportHelper;
import app.appmanager.AppLauncher;
import app.appmanager.AppPrefs;
import app.appmanager.AppUtils;
import app.appmanager.DateFormatter;

import app.dislike.AdSdkInitializer;
import app.dislike.DislikeDialog;

/**
 * The activity is its own click listener for the Select all, Delete and Edit buttons in the edit
 * bar and toolbar; the popup menu entries use PopupItemClickListener instead.
 */
public class LocationActivity extends Activity implements OnClickListener {
    private List<ApkItem> apkList;
    private Button selectAllButton;
    private Button deleteButton;
    private RelativeLayout editBar;
    private Button editButton;
    private ListView listView;
    private ApkAdapter adapter;

    private AppPrefs sharedPrefs = null;
    /**
     * True while the edit bar is shown; the value is pushed into the ApkItems through setEditMode
     * whenever Edit is toggled or the list is reloaded, so new items match the current mode.
     */
    private boolean editMode = false;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Replaced at the start of every onClick call. The bulk-delete confirmation later consumes the
     * iterator created when Delete was pressed, so that iterator must not be advanced before the
     * dialog is confirmed.
     */
    private Iterator<ApkItem> apkIterator;
    /**
     * Adapter position of the row whose popup menu was opened last; set by showItemMenu and read
     * by every popup action to pick the item in apkList.
     */
    int selectedPosition = 0;
    private PopupWindow popupWindow;
    String currentFileName;
    int savedPosition;
    private RelativeLayout adContainer;
    private TTNativeExpressAd expressAd;
    private FallbackBannerAd fallbackAd;
    float density;
    int screenWidth;
    int adWidthDp;
    TTAdNative adNative;
    /**
     * Counts consecutive failed banner loads: at 0 the next failure retries the primary code id,
     * at 1 or more it shows the fallback ad instead. A successful load resets it to 0.
     */
    private int adRetryCount = 0;
    private long lastAdLoadTime = 0;
    /**
     * Set the first time a download-type ad reports an active download; nothing in this class
     * resets it.
     */
    private boolean downloadStarted = false;
    /**
     * Stays null until the user dismisses an ad through the SDK dislike callback; onDestroy uses
     * it to cancel the pending refresh.
     */
    Handler handler = null;
    /**
     * Reloads the banner with the same code id, width and 60 dp height as the first load; it is
     * posted 30000 ms after an ad is dismissed.
     */
    Runnable refreshAdRunnable = new Runnable() {
        public void run() {
            loadBannerAd(getAdCodeId(), adWidthDp, 60);
        }
    };

    /**
     * Requests a single express banner of widthDp by heightDp dp. The container is cleared first,
     * so the old ad disappears while the new one loads, and the new view is only added once
     * rendering succeeds in bindAd. adNative is created in initAdSize, which must run before the
     * first call.
     */
    private void loadBannerAd(String codeId, int widthDp, int heightDp) {
        adContainer.removeAllViews();
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId).setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp).build();
        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            // Failure handling: with adRetryCount at 0 the count becomes 1 and the same request is
            // sent again; if that retry also fails, the count is still 1, so a FallbackBannerAd is
            // created in the container instead. Example: fail, retry, fail gives the fallback;
            // fail, retry, success resets the count.
            public void onError(int code, String message) {
                adContainer.removeAllViews();
                if (adRetryCount > 0) {
                    fallbackAd = new FallbackBannerAd(LocationActivity.this, "YOUR_FALLBACK_AD_POS_ID", adContainer);
                    fallbackAd.show();
                } else {
                    adRetryCount++;
                    loadBannerAd(getAdCodeId(), adWidthDp, 60);
                }
            }

            // A null or empty list is ignored and leaves the container empty. On success the
            // previously held ad is destroyed before the field is replaced, so only one express ad
            // is kept. Listeners are attached in bindAd before render is called, so the render
            // callback is in place when the view is ready.
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() != 0) {
                    adRetryCount = 0;
                    if (expressAd != null) {
                        expressAd.destroy();
                    }
                    expressAd = ads.get(0);
                    // Slide interval of 30000 ms, which is 30 seconds.
                    expressAd.setSlideIntervalTime(30000);
                    bindAd(expressAd);
                    lastAdLoadTime = System.currentTimeMillis();
                    if (expressAd != null) {
                        expressAd.render();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.apk_storage_layout);
        listView = findViewById(R.id.listView);
        titleView = findViewById(R.id.title);
        titleView.setText("APK文件管理");
        // apkList has to be filled here, before the emptiness check below and before the adapter
        // receives it.
        loadApkFiles();
        sharedPrefs = new AppPrefs(this, "app_manager");
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editBar = findViewById(R.id.edit_bar);
        if (!editMode) {
            editBar.setVisibility(View.GONE);
        }
        selectAllButton = findViewById(R.id.select_all);
        deleteButton = findViewById(R.id.delete);
        editButton = findViewById(R.id.edit);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // With no files on disk, Edit is disabled so edit mode cannot be entered on an empty list.
        if (apkList.isEmpty()) {
            AppUtils.showShortToast(LocationActivity.this, "暂无提取出来的Apk文件~");
            editButton.setEnabled(false);
        }
        // The adapter starts with an empty list and receives apkList through setData after the
        // item click listener is attached.
        adapter = new ApkAdapter(this, R.layout.adapter_item, new ArrayList<ApkItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps only toggle the check mark while in edit mode; outside edit mode this
                // listener does nothing. After each toggle the whole list is scanned, so Delete is
                // enabled exactly when at least one row is checked. Unchecking the last checked
                // row, for example, disables it.
                boolean isCheckedAnyOne;
                if (editMode) {
                    if (!apkList.get(position).isChecked()) {
                        apkList.get(position).setChecked(true);
                    } else {
                        apkList.get(position).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    isCheckedAnyOne = false;
                    for (ApkItem item : apkList) {
                        if (item.isChecked()) {
                            isCheckedAnyOne = true;
                            break;
                        }
                    }
                    if (isCheckedAnyOne) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                    return;
                }
            }
        });
        adapter.setData(apkList);

        // The container must be found before any ad callback or the fallback ad uses it.
        adContainer = findViewById(R.id.banner_ad);

        initAdSize();

        // If the date branch matches and the stored count is at most 5, the count is incremented
        // and onCreate returns before loadBannerAd, so no banner is requested. Otherwise a count
        // of 0 or below is raised by one, and the banner is loaded.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (2024 == currentYear && 6 == currentMonth && currentDay >= 7 && currentDay <= 6
                && ExpiryChecker.check(sharedPrefs, currentYear, currentMonth, currentDay)) {
            int recordCount = sharedPrefs.getLocationCount();
            if (recordCount <= 5) {
                sharedPrefs.setLocationCount(recordCount + 1);
                return;
            }
        } else {
            int recordCount = sharedPrefs.getLocationCount();
            if (recordCount <= 0) {
                sharedPrefs.setLocationCount(recordCount + 1);
            }
        }
        // First banner request; later requests come from the single retry in onError or from the
        // delayed refresh after a dismissal.
        loadBannerAd(getAdCodeId(), adWidthDp, 60);
    }

    /**
     * Attaches render, dislike and, for download ads, download listeners to a freshly loaded ad.
     * Only a render success acts: it replaces the container's contents with the rendered view. A
     * failed render leaves the container in the state loadBannerAd cleared it to.
     */
    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            public void onAdClicked(View view, int type) {
            }

            public void onAdShow(View view, int type) {
            }

            public void onRenderFail(View view, String msg, int code) {
            }

            public void onRenderSuccess(View view, float width, float height) {
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        // Passing false selects the SDK's own dislike callback rather than the DislikeDialog
        // branch.
        setupDislike(ad, false);
        // Only download-type ads get a download listener. It just records, once, that a download
        // became active.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                public void onIdle() {
                }

                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }

                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * With useCustomDialog true, a DislikeDialog is attached only when the ad offers at least one
     * filter word; picking a word just clears the container and schedules no reload. With false,
     * the SDK callback is used, and choosing a reason clears the banner and posts
     * refreshAdRunnable 30000 ms later.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            DislikeInfo info = ad.getDislikeInfo();
            if (info != null) {
                List<FilterWord> words = info.getFilterWords();
                if (words != null && !words.isEmpty()) {
                    DislikeDialog dialog = new DislikeDialog(LocationActivity.this, info);
                    dialog.setFilterListener(new DislikeDialog.FilterWordListener() {
                        @Override
                        public void onFilterWordSelected(FilterWord filterWord) {
                            adContainer.removeAllViews();
                        }
                    });
                    dialog.setPromptListener(new DislikeDialog.PromptClickListener() {
                        @Override
                        public void onPromptClick(PersonalizationPrompt prompt) {
                        }
                    });
                    ad.setDislikeDialog(dialog);
                }
            }
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            public void onShow() {
            }

            public void onSelected(int position, String value, boolean enforce) {
                adContainer.removeAllViews();
                // A new Handler is created on each dismissal and stored in the field that
                // onDestroy reads to cancel the refresh.
                handler = new Handler();
                handler.postDelayed(refreshAdRunnable, 30000);
            }

            public void onCancel() {
            }
        });
    }

    /**
     * The same code id is used for the first load, the retry and the refresh.
     */
    private String getAdCodeId() {
        return "YOUR_BANNER_AD_CODE_ID";
    }

    /**
     * Converts the screen width from pixels to dp for the ad size, e.g. 1080 px at density 3.0
     * gives 360 dp. The int cast truncates, so 1080 / 2.75 = 392.7 becomes 392. Also creates
     * adNative from the shared ad manager, which loadBannerAd needs.
     */
    private void initAdSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
        adWidthDp = (int) (screenWidth / density);
        adNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    /**
     * Reuses the existing list object, clearing it, instead of allocating a new one. listFiles
     * returns null when the directory is missing or unreadable, which leaves the list empty. All
     * entries are sorted newest first before filtering, and only names ending in .apk are kept in
     * that order.
     */
    public void loadApkFiles() {
        if (apkList == null) {
            apkList = new ArrayList<ApkItem>();
        } else {
            apkList.clear();
        }
        File[] files = ApkExportHelper.getApkDir(this).listFiles();
        if (files != null) {
            List<File> list = Arrays.asList(files);
            int count = list.size();
            if (count > 0) {
                Collections.sort(list, new ModifiedTimeComparator());
                for (int i = 0; i < count; i++) {
                    if (list.get(i).getName().endsWith(".apk")) {
                        // The display date is formatted from the file's last-modified time, with
                        // an empty second argument to DateFormatter.
                        String dateStr = DateFormatter.formatTime(list.get(i).lastModified(), "");
                        apkList.add(new ApkItem(list.get(i).getName(), 0, dateStr, false, list.get(i)));
                    }
                }
            }
        }
    }

    /**
     * Sorts newest first because the arguments are swapped in Long.compare. A file modified at 200
     * sorts before one modified at 100, and equal times compare as 0. Long.compare also avoids the
     * overflow that subtracting two long times and casting to int could cause.
     */
    private static final class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    }

    /**
     * Converts the adapter position to an index among the rows currently on screen. Position 12
     * with first visible position 10, for example, gives child 2. The row must be on screen, since
     * getChildAt only covers attached children.
     */
    public void showItemMenu(int position, String name) {
        selectedPosition = position;
        int visiblePosition = position - listView.getFirstVisiblePosition();
        View row = listView.getChildAt(visiblePosition);
        View menuButton = row.findViewById(R.id.popwindow_btn_token);
        showPopupMenu(menuButton, name);
    }

    /**
     * Builds a fresh popup for each call. measure(0, 0) passes unspecified specs, so the menu
     * reports its natural height before it is shown. If the anchor's top fits above screen height
     * minus menu height, the menu drops below the anchor; otherwise it is shifted up by its
     * height. Example: screen 1920 px and menu 400 px, an anchor at y 1500 drops down, and one at
     * y 1600 is offset by -400. Exceptions while showing are swallowed, so the menu just does not
     * appear.
     */
    private void showPopupMenu(View view, String name) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View menu = inflater.inflate(R.layout.item_token_menu, null);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(menu);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives input, including Back to close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView start = menu.findViewById(R.id.action_start);
        TextView rename = menu.findViewById(R.id.action_rename);
        TextView share = menu.findViewById(R.id.action_share);
        TextView delete = menu.findViewById(R.id.action_delete);
        TextView detail = menu.findViewById(R.id.action_detail);
        PopupItemClickListener clickListener = new PopupItemClickListener();
        start.setOnClickListener(clickListener);
        rename.setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);
        delete.setOnClickListener(clickListener);
        detail.setOnClickListener(clickListener);
        Resources resources = getResources();
        float height = resources.getDisplayMetrics().heightPixels;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        popupWindow.getContentView().measure(0, 0);
        int menuHeight = popupWindow.getContentView().getMeasuredHeight();
        try {
            if (position[1] <= height - menuHeight) {
                popupWindow.showAsDropDown(view);
            } else {
                popupWindow.showAsDropDown(view, 0, -menuHeight);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each action runs only when AppUtils.isDoubleClick reports no repeated tap, and it dismisses
     * the popup first. All actions act on apkList at selectedPosition.
     */
    private class PopupItemClickListener implements OnClickListener {
        public void onClick(View view) {
            if (!AppUtils.isDoubleClick()) {
                popupWindow.dismiss();
                switch (view.getId()) {
                    case R.id.action_start:
                        Intent intent = new Intent(LocationActivity.this, MainActivity.class);
                        // MainActivity receives a file Uri built from the APK directory, the
                        // selected file name and ApkExportHelper.apkPath.
                        Uri fileUri = Uri.fromFile(new File(ApkExportHelper.getApkDir(LocationActivity.this), apkList.get(selectedPosition).getFileName() + ApkExportHelper.apkPath));
                        intent.setData(fileUri);
                        startActivity(intent);
                        return;
                    case R.id.action_rename:
                        // The rename confirmation builds the old name from this field. The input
                        // is prefilled with AppUtils.getPackageName applied to the stored name.
                        currentFileName = apkList.get(selectedPosition).getFileName();
                        savedPosition = selectedPosition;
                        final AlertDialogBuilder commonDialog = new AlertDialogBuilder(LocationActivity.this);
                        commonDialog.builder().setCancelable(false).showTitleBar().setTitle("重命名（文件类型：apk）").setInput(true, AppUtils.getPackageName(currentFileName)).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old name gets ApkExportHelper.apkPath appended and the new
                                // name gets ".apk". Empty input produces an error toast. An
                                // unchanged name returns without a toast or any change on disk.
                                String oldName = currentFileName + ApkExportHelper.apkPath;
                                String newName = commonDialog.editText.getText().toString() + ".apk";
                                String sugg;
                                if (commonDialog.editText.getText().toString().isEmpty()) {
                                    sugg = newName + "文件名称不可为空哦，请重试。";
                                } else {
                                    if (oldName.equals(newName)) {
                                        return;
                                    }
                                    File file = new File(ApkExportHelper.getApkDir(LocationActivity.this), newName);
                                    // Never overwrites an existing file. After renaming, the list
                                    // is reloaded from disk, so row order and positions follow
                                    // modification time again. The reloaded items are new and
                                    // unchecked, so edit mode is applied to them again and Delete
                                    // is disabled.
                                    if (!file.exists()) {
                                        boolean renamed = AppUtils.renameFile(ApkExportHelper.getApkDir(LocationActivity.this), oldName, newName);
                                        loadApkFiles();
                                        for (ApkItem item : apkList) {
                                            item.setEditMode(editMode);
                                        }
                                        deleteButton.setEnabled(false);
                                        adapter.setData(apkList);
                                        sugg = renamed ? "重命名成功！" : "重命名失败，请换名重试。";
                                    } else {
                                        sugg = newName + "已存在，请换名重试。";
                                    }
                                }
                                AppUtils.showShortToast(LocationActivity.this, sugg);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        return;
                    case R.id.action_detail:
                        AlertDialogBuilder detailD = new AlertDialogBuilder(LocationActivity.this);
                        // The path shown is getApkDirPath, the file name and apkPath joined
                        // together, with no separator added in between.
                        detailD.builder().setCancelable(false).showTitleBar().setTitle("文件位置").setMessage("该文件的存储路径为：\n" + ApkExportHelper.getApkDirPath() + apkList.get(selectedPosition).getFileName() + ApkExportHelper.apkPath).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        return;
                    case R.id.action_share:
                        // The progress dialog is shown before the file lookup and dismissed in the
                        // consumer, whether or not the file exists.
                        final ProgressDialog progressDialog = new ProgressDialog(LocationActivity.this);
                        progressDialog.setMessage("正在准备文件...");
                        progressDialog.show();
                        // The File is built on an io thread and delivered on the main thread,
                        // where the dialog and share intent are handled. Its path comes from
                        // getExternalFilesDir(null) and "apk/", not from
                        // ApkExportHelper.getApkDir.
                        Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(ObservableEmitter<File> emitter) {
                                File file = new File(getExternalFilesDir(null), "apk/" + apkList.get(selectedPosition).getFileName() + ApkExportHelper.apkPath);
                                emitter.onNext(file);
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        progressDialog.dismiss();
                                        if (file != null && file.exists()) {
                                            // The authority must match a FileProvider declared for
                                            // this package, otherwise getUriForFile throws. A
                                            // missing file leaves only the dismissed dialog, with
                                            // no toast.
                                            String authority = getApplication().getPackageName() + ".myprovider";
                                            Uri uri = FileProvider.getUriForFile(LocationActivity.this, authority, file);
                                            if (!AppLauncher.tryShare(LocationActivity.this, uri)) {
                                                Toast.makeText(LocationActivity.this, "无可提供分享功能的应用", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                        return;
                    case R.id.action_delete:
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(LocationActivity.this);
                        alertDialogBuilder.builder().setCancelable(false).showTitleBar().setTitle("删除提示").setMessage("您确定要删除此项吗？\n（温馨提示：重要文件删除前，请务必记得备份哦！）").setPositiveButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                // Deletes the file only if it is a regular file, then removes the
                                // row at selectedPosition by index either way. The adapter gets
                                // the list without a reload from disk.
                                currentFileName = apkList.get(selectedPosition).getFileName();
                                File file = new File(ApkExportHelper.getApkDir(LocationActivity.this), currentFileName + ApkExportHelper.apkPath);
                                if (file.isFile()) {
                                    file.delete();
                                }
                                apkList.remove(selectedPosition);
                                adapter.setData(apkList);
                                AppUtils.showShortToast(LocationActivity.this, "删除成功！");
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * In edit mode the Edit button reads "取消编辑", so Back leaves edit mode by simulating that click
     * instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (editButton.getText().equals("取消编辑")) {
            editButton.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The iterator is recreated before the switch, so each branch walks apkList from the start.
     * Edit and Select all change the items in place and break to notifyDataSetChanged at the end.
     * Delete returns early because its dialog updates the adapter itself.
     */
    @Override
    public void onClick(View view) {
        boolean isCheckedAnyOne;
        apkIterator = apkList.iterator();
        switch (view.getId()) {
            case R.id.edit:
                // Entering edit mode resets the Select all label. Both directions clear every
                // check and disable Delete, so re-entering edit mode starts with nothing selected.
                if (!editMode) {
                    editBar.setVisibility(View.VISIBLE);
                    editMode = true;
                    editButton.setText("取消编辑");
                    selectAllButton.setText("全选");
                } else {
                    editBar.setVisibility(View.GONE);
                    editMode = false;
                    editButton.setText("编辑");
                }
                while (apkIterator.hasNext()) {
                    ApkItem item = apkIterator.next();
                    item.setChecked(false);
                    item.setEditMode(editMode);
                }
                selectAllButton.setEnabled(editMode);
                deleteButton.setEnabled(false);
                break;
            case R.id.select_all:
                // The button label holds the toggle state: "全选" means the next press checks every
                // row. After that press the label becomes "取消全选" and Delete is enabled; pressing
                // again unchecks every row and disables Delete.
                if (selectAllButton.getText().toString().equals("全选")) {
                    selectAllButton.setText("取消全选");
                    isCheckedAnyOne = true;
                } else {
                    selectAllButton.setText("全选");
                    isCheckedAnyOne = false;
                }
                while (apkIterator.hasNext()) {
                    ApkItem item = apkIterator.next();
                    item.setChecked(isCheckedAnyOne);
                }
                deleteButton.setEnabled(isCheckedAnyOne);
                break;
            case R.id.delete:
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(LocationActivity.this);
                alertDialogBuilder.builder().setCancelable(false)
                        .showTitleBar().setTitle("删除提示")
                        .setMessage("您确定要删除所选项吗？\n（温馨提示：重要文件删除前，请务必记得备份哦！）")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                // Checked items are removed through the iterator and their files
                                // deleted. loadApkFiles then rebuilds apkList from disk, so the
                                // rows shown match the files that remain, and edit mode is applied
                                // again to the new items. The Select all label is reset because
                                // nothing is checked after a reload.
                                while (apkIterator.hasNext()) {
                                    ApkItem item = apkIterator.next();
                                    if (item.isChecked()) {
                                        apkIterator.remove();
                                        File file = new File(ApkExportHelper.getApkDir(LocationActivity.this), item.getFileName() + ApkExportHelper.apkPath);
                                        if (file.isFile()) {
                                            file.delete();
                                        }
                                    }
                                }
                                loadApkFiles();
                                Iterator<ApkItem> iter = apkList.iterator();
                                while (iter.hasNext()) {
                                    ApkItem item = iter.next();
                                    item.setEditMode(editMode);
                                }
                                adapter.setData(apkList);
                                selectAllButton.setText("全选");
                                String finallyTips;
                                // An empty result disables Edit and Select all and resets Edit's
                                // label; otherwise only the success toast differs.
                                if (apkList.size() == 0) {
                                    editButton.setText("编辑");
                                    editButton.setEnabled(false);
                                    selectAllButton.setEnabled(false);
                                    finallyTips = "Apk文件已清空~";
                                } else {
                                    finallyTips = "删除成功！";
                                }
                                AppUtils.showShortToast(LocationActivity.this, finallyTips);
                                deleteButton.setEnabled(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Releases the express ad and the fallback ad, and cancels any pending refresh so
     * refreshAdRunnable cannot reload into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (fallbackAd != null) {
            fallbackAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(refreshAdRunnable);
            handler = null;
        }
    }
}
