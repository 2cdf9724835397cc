/*
 * Shows the label, package, version and icon of an APK opened through a file or content Uri, and
 * hands it to the system installer when the install button is pressed, with a banner ad below.
 * onCreate binds the views, then handleIntent reads the Intent data. For content Uris it first
 * copies the archive into the temp_apk folder. It then fills the views through showApkInfo and
 * wires the button to showInstallDialog. That method asks before reinstalling an existing package,
 * then dispatches to installApk or installFromUri. loadBannerAd requests one express banner,
 * retries on error and then falls back to FallbackBannerAd; a dislike schedules a reload after 30
 * seconds.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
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
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dislike.AdSdkInitializer;
import app.dislike.DislikeDialog;
import expiry.ExpiryChecker;
import ui.AlertDialogBuilder;
import ui.FallbackBannerAd;
import app.appmanager.ApkExportHelper;
import app.appmanager.AppPrefs;
import app.appmanager.FileCopier;

public class MainActivity extends Activity {

    /**
     * Tag used by the debug logs in handleIntent and onNewIntent.
     */
    private String logTag = "tester01";

    private TextView appNameView, packageNameView, versionNameView;
    private ImageView appIconView;
    private Button installButton;
    private RelativeLayout adContainer;
    private TTNativeExpressAd expressAd;
    private FallbackBannerAd fallbackAd;
    /**
     * Filled by showApkInfo only when the archive parses; otherwise they keep their previous
     * values, and showInstallDialog looks up whatever packageName holds.
     */
    private String packageName = "", appLabel = "", versionName = "";
    float screenDensity;
    /**
     * adWidthDp is the screen width in dp from initDisplayAndAds, used as the banner width for
     * every load and reload.
     */
    int screenWidthPx, adWidthDp;
    TTAdNative adNative;
    /**
     * Uri of the current Intent, reread by handleIntent on each new intent and later consumed by
     * installFromUri.
     */
    private Uri dataUri;
    private AppPrefs prefs = null;
    /**
     * Counts consecutive failed banner loads; onNativeExpressAdLoad resets it to zero.
     */
    private int adRetryCount = 0;
    private long lastAdLoadTime = 0;
    /**
     * Set once the first progress report arrives from a download-type ad.
     */
    private boolean downloadStarted = false;

    /**
     * Created when a dislike choice is made, so it stays null until then; onDestroy cancels its
     * pending reload.
     */
    Handler refreshHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        appNameView = findViewById(R.id.app_name);
        packageNameView = findViewById(R.id.package_name);
        versionNameView = findViewById(R.id.version_name);
        appIconView = findViewById(R.id.app_icon);
        installButton = findViewById(R.id.install);
        // The views must be bound before this call because handleIntent writes to the text views
        // and sets the install button's listener.
        handleIntent(1);
        prefs = new AppPrefs(this, "app_manager");
        adContainer = findViewById(R.id.adcontainer);
        // initIfNeeded must precede initDisplayAndAds, which takes its ad manager from
        // AdSdkInitializer.getAdManager().
        AdSdkInitializer.initIfNeeded(this);
        initDisplayAndAds();

        // GDTAdSdk is configured and started here only when MySplashTTActivity.sdkInitialized is
        // false. The privacy settings are applied before initWithoutStart and start so the SDK
        // starts with them.
        if (!MySplashTTActivity.sdkInitialized) {
            Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();
            // 以下隐私信息均设置为不采集
            agreeReadPrivacyInfo.put("mac_address", false);
            agreeReadPrivacyInfo.put("android_id", false);
            agreeReadPrivacyInfo.put("device_id", false);
            agreeReadPrivacyInfo.put("ssid", false);
            agreeReadPrivacyInfo.put("bssid", false);

            GlobalSetting.setAgreeReadPrivacyInfo(agreeReadPrivacyInfo);

            // Also turns off collection of installed-app status.
            GlobalSetting.setEnableCollectAppInstallStatus(false);

            GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e)
                {
                    // A failed start is only logged; the activity goes on and later banner loads
                    // do not depend on this result.
                    Log.e("gdt onStartFailed:",e.toString());
                }
                @Override
                public void onStartSuccess()
                {

                }
            });
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 6 means July. When this branch is taken and the stored
        // count is five or less, the count is raised and onCreate returns before loadBannerAd, so
        // no banner is requested.
        if(2024 == year && 6 == month && (day >= 7  && day <= 6) && ExpiryChecker.check(prefs, year, month, day)){
            int count = prefs.getInstallCount();
            if(count <=5 ){
                prefs.setInstallCount(count + 1);
                return ;
            }
        }else{
            // Here the count is raised only from zero or below, so a fresh value of 0 becomes 1
            // and then stays there; the banner is always loaded afterwards.
            int count = prefs.getInstallCount();
            if(count<= 0){
                prefs.setInstallCount(count + 1);
            }
        }
        // Full-width banner 60 dp high.
        loadBannerAd(getAdCodeId(), adWidthDp, 60);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both possible ads. It also removes the pending refresh so refreshRunnable
        // cannot call loadBannerAd after destruction.
        if (expressAd != null) {
            expressAd.destroy();
        }
        if(fallbackAd != null){
            fallbackAd.destroy();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Log.d(logTag, "onNewIntent：");
        // handleIntent reads getIntent(), so the new Intent must be stored first or the old Uri
        // would be parsed again.
        setIntent(intent);
        handleIntent(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        String message;
        switch (requestCode) {
            // With every permission granted, the install flow continues in file mode; otherwise a
            // dialog explains that the permission could not be obtained.
            case 1060:
                if (ApkExportHelper.allGranted(grantResults)) {
                    showInstallDialog(false, null);
                } else {
                    message = getString(R.string.cannot_request_permission);
                    ApkExportHelper.showConfirmDialog(message, this);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The argument only appears in the log and marks which caller ran it: 1 from onCreate, 2 from
     * onNewIntent.
     */
    public void handleIntent(int test) {
        Log.d(logTag, "test：" + test);
        dataUri = getIntent().getData();
        if (dataUri != null) {
            String scheme = dataUri.getScheme();
            Log.d(logTag, "scheme：" + scheme);
            String host = dataUri.getHost();
            Log.d(logTag, "host: " + host);
            // getPort() returns -1 when the Uri has no port, so "-1" is logged in that case.
            String port = dataUri.getPort() + "";
            Log.d(logTag, "port: " + port);
            String path = dataUri.getPath();
            Log.d(logTag, "path: " + path);
            String queryString = dataUri.getQuery();
            Log.d(logTag, "query: " + queryString);

            // A file Uri is parsed in place. The button then passes isUri false, so installFromUri
            // builds the install request from dataUri when confirmed.
            if (scheme.equals("file")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showApkInfo(dataUri.getPath());
                    installButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInstallDialog(false, null);
                        }
                    });
                } else {
                    showApkInfo(dataUri.getPath());
                    installButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInstallDialog(false, null);
                        }
                    });
                }
            } else if (scheme.equals("content")) {
                // A content Uri has no readable path, so the folder is emptied and the archive is
                // copied into it. The copy is then parsed and passed with isUri true to
                // installApk. Clearing first leaves only the current copy.
                ApkExportHelper.deleteFolder(getExternalFilesDir("temp_apk").getAbsolutePath());
                final File apkFile = copyUriToTempFile(this, dataUri);
                if (apkFile == null) {
                    Toast.makeText(MainActivity.this, "安装apk异常!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showApkInfo(apkFile.getAbsolutePath());
                installButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInstallDialog(true, apkFile);
                    }
                });
            }
        } else {
            Toast.makeText(MainActivity.this, "Uri异常!", Toast.LENGTH_SHORT).show();
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below Android 7.0 a plain file Uri is passed. From 7.0 on, file Uris cannot be exposed
        // to other apps. So a FileProvider Uri under the ".installprovider" authority is used,
        // with a read grant for the installer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(apkFile);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            data = FileProvider.getUriForFile(MainActivity.this, getApplication().getPackageName() + ".installprovider", apkFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void installFromUri() {
        // From 7.0 on the archive behind dataUri is copied again into temp_apk, replacing any
        // earlier copy, and exposed through FileProvider; a failed copy only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 针对Android 7.0，需要通过FileProvider封装过的路径，提供给外部调起安装
            ApkExportHelper.deleteFolder(getExternalFilesDir("temp_apk").getAbsolutePath());
            File file = copyUriToTempFile(this, dataUri);
            if (file != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile(Context,AUTHORITY,file)方法的作用是为了生成一个外部可访问的包装过的Uri
                Uri fileUri = FileProvider.getUriForFile(MainActivity.this, getApplication().getPackageName() + ".installprovider", file);
                install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                startActivity(install);
            } else {
                Toast.makeText(MainActivity.this, "安装apk异常!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below 7.0 the original dataUri is handed to the installer unchanged.
            Intent installnew = new Intent();
            installnew.setAction(Intent.ACTION_VIEW);
            installnew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installnew.setDataAndType(dataUri, "application/vnd.android.package-archive");
            startActivity(installnew);
        }
    }

    private void showApkInfo(final String apkPath) {
        PackageManager pm = getPackageManager();

        // getPackageArchiveInfo parses the archive without installing it and returns null when it
        // cannot. In that case nothing is shown, and packageName keeps its previous value
        // (initially empty).
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // 必须设置apk路径，才能获取icon和label
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            appLabel = pm.getApplicationLabel(appInfo).toString();
            packageName = appInfo.packageName;
            versionName = info.versionName;
            appNameView.setText(appLabel);
            packageNameView.setText("包名:" + packageName);
            versionNameView.setText("版本:" + versionName);
            appIconView.setBackgroundDrawable(appInfo.loadIcon(pm));
        }
    }


    private void bindExpressAd(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view replaces whatever the container held, so only one banner is
                // shown at a time.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });

        // false selects the SDK's own dislike dialog, whose selection also schedules a reload.
        setupDislike(ad, false);

        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress report changes the flag; later reports leave it true.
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

    /**
     * With the SDK dialog, a chosen reason removes the banner and posts refreshRunnable for 30
     * seconds later. With the custom DislikeDialog, a filter word only removes the banner and no
     * reload is scheduled.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean useCustomDislike) {
        if (!useCustomDislike) {
            ad.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // 移除广告
                    adContainer.removeAllViews();
                    // 30秒后重新加载广告
                    refreshHandler = new Handler();
                    refreshHandler.postDelayed(refreshRunnable, 30000);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // 使用自定义dislike弹窗
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words the custom dialog has nothing to offer, so no dislike handler
            // is attached at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(MainActivity.this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onFilterWordSelected(FilterWord filterWord) {
                    // 移除广告
                    adContainer.removeAllViews();
                }
            });
            dislikeDialog.setPromptListener(new DislikeDialog.PromptClickListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        }
    }


    private String getAdCodeId() {
        return "YOUR_PANGLE_CODE_ID";
    }

    /**
     * Reloads with the same code id, width and 60 dp height as onCreate.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadBannerAd(getAdCodeId(), adWidthDp, 60);
        }
    };

    /**
     * Returns the archive file name from the Uri path, or null when it cannot. For
     * "/Download/app.apk.1", lastIndexOf('/') marks the start and the last 'k' ends at ".apk",
     * giving "app.apk". For "/Download/app.apk" everything after the last slash is kept. A path
     * not ending in "apk" gives null.
     */
    private String extractFileName(Uri uri){
        String path = uri.getPath();

        // 形如 xxx.apk.1 的路径，截取到 apk 为止
        if(path.contains("apk.1")){
            int prefixIndex = path.lastIndexOf('/');
            int postfixIndex = path.lastIndexOf('k');
            if(prefixIndex != -1){
                return path.substring(prefixIndex+1,postfixIndex+1);
            }else{
                return null;
            }
        }else{
            if(path.endsWith("apk")){
                return path.substring(path.lastIndexOf("/")+1);
            }else{
                return null;
            }
        }
    }

    /**
     * A null or empty name, or any exception while copying, yields null; callers treat null as a
     * failed install and show a toast.
     */
    private File copyUriToTempFile(Context context, Uri sourceUri){
        File destinationDir = context.getExternalFilesDir("temp_apk");
        String fileName = extractFileName(sourceUri);
        if(!TextUtils.isEmpty(fileName)){
            File destinationFile = new File(destinationDir.toString() + File.separator + fileName);
            try {
                FileCopier.copyUriToFile(context, sourceUri, destinationFile);
                return destinationFile;
            } catch (Exception e) {
                return null;
            }
        }else{
            return null;
        }

    }

    private void initDisplayAndAds() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screenWidthPx = outMetrics.widthPixels;
        screenDensity = outMetrics.density;

        // Converts pixels to dp by dividing by density and truncating; for example 1080 px at
        // density 2.75 gives 392.
        adWidthDp = (int) (screenWidthPx / screenDensity);

        // Must run after AdSdkInitializer.initIfNeeded, since the ad manager it uses comes from
        // there.
        adNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    private void showInstallDialog(final boolean isUri, final File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            // A package that is not installed throws NameNotFoundException, which leaves info null
            // and installs directly with no dialog.
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // 是否已安装该APP
        if (info != null){
            String existingVersion = info.versionName;
            // 已存在该app，弹出确认对话框
            String dialogContent = "";
            // Equal version names add a line noting both are the same version; a null versionName
            // always takes the other wording.
            if(versionName != null && versionName.equals(existingVersion)){
                dialogContent = "您手机上已安装有该APP，版本信息如下：" +
                        "\n" + "已安装的版本名是 " + existingVersion +
                        "\n" + "本次待安装的版本名是 " + versionName +
                        "\n\n" + "二者属于同一版本，您要继续安装吗？";
            }else{
                dialogContent = "您手机上已安装有该APP，版本信息如下：" +
                        "\n" + "已安装的版本名是 " + existingVersion +
                        "\n" + "本次待安装的版本名是 " + versionName +
                        "\n\n" + "您要继续安装吗？";
            }
            new AlertDialogBuilder(this)
                    .builder()
                    .setCancelable(false)
                    .showTitleBar()
                    .setTitle("温馨提示")
                    .setMessage(dialogContent)
                    .setPositiveButton("继续安装", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isUri true means a content Uri already copied to apkFile; false
                            // means the file Uri in dataUri.
                            if (isUri) {
                                installApk(apkFile);
                            } else {
                                installFromUri();
                            }
                        }
                    })
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();

        }else{
            if (isUri) {
                installApk(apkFile);
            } else {
                installFromUri();
            }
        }
    }

    private void loadBannerAd(String codeId, int adWidthDp, int adHeightDp) {
        // Clears the old banner before the request, so the area stays empty until a new ad renders
        // or the fallback shows.
        adContainer.removeAllViews();
         //  AdSlot : 用于请求广告的参数值，包括代码位、期望的宽高、图片尺寸等
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidthDp, adHeightDp)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                adContainer.removeAllViews();
                // Retries while the count is 0 or 1. The first error moves it to 1, the second to
                // 2, and the third error shows the fallback. So there are three requests at most,
                // and later errors go straight to the fallback until a load succeeds.
                if(adRetryCount <= 1 ){
                    adRetryCount ++ ;
                    loadBannerAd(getAdCodeId(), MainActivity.this.adWidthDp, 60);
                }else{

                    fallbackAd = new FallbackBannerAd(MainActivity.this,"YOUR_GDT_POS_ID",adContainer) ;
                    fallbackAd.show();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored, with neither a retry nor the fallback.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                adRetryCount = 0;
                // The previous ad is destroyed before being replaced so its resources are
                // released.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Sets the carousel interval to 30 seconds.
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() because rendering reports back through
                // onRenderSuccess, which places the view.
                bindExpressAd(expressAd);
                lastAdLoadTime = System.currentTimeMillis();
                if (expressAd != null) {
                    expressAd.render();
                }
            }
        });
    }



}
