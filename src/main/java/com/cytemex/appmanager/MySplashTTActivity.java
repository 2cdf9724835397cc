/*
 * Shows a full-screen splash before opening LockPackageActivity1, first asking for privacy consent
 * and then starting the CSJ and GDT ad SDKs. Control runs onCreate, showPrivacyDialog, initAds,
 * checkPermissions and loadTtSplashAd. A CSJ splash ad is tried first; when it fails to load, a
 * GDT splash is fetched and shown into the same container. The handler, timeoutRunnable, adShown
 * and timedOut fields are shared between the two ad paths, so whichever ad shows first cancels the
 * pending timeout. The isPaused, pendingResume and adResumeCheck flags, kept by onPause and
 * onResume, decide whether a navigation runs now or waits for the next resume.
 */
package com.cytemex.appmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dislike.AdSdkInitializer;

import app.appmanager.AppPrefs;
import app.appmanager.AppUtils;
import expiry.ExpiryChecker;
import ui.AlertDialogBuilder;

public class MySplashTTActivity extends Activity implements SplashADListener {

    /**
     * Gates the resumeCheckLock call in onResume and the adResumeCheck reset in onPause.
     */
    private boolean checkAdOnResume = false;
    public boolean wasPaused = false;
    /**
     * Set by timeoutRunnable and read in onADDismissed, so a GDT dismissal after the timeout has
     * fired does not navigate again.
     */
    private boolean timedOut = false;
    private ViewGroup adContainer;
    /**
     * Created in onCreate. It is set to null once the timeout fires or an ad shows, so null means
     * no timeout is pending.
     */
    Handler handler = null;
    public boolean adResumeCheck = false;
    /**
     * Cleared in onPause and set at the end of onResume. The timeout also sets it while paused,
     * and a true value at the next onResume or GDT dismissal opens the main list through
     * pendingResumeCheck.
     */
    public boolean pendingResume = false;
    private ImageView logoView;
    /**
     * True between onPause and onResume. Navigation paths check it so they do not start the next
     * activity from the background.
     */
    private boolean isPaused = false;
    private SplashAD gdtSplashAd;
    /**
     * Set by either SDK's show callback. Once it is true, timeoutRunnable does nothing.
     */
    private boolean adShown = false;
    private TextView skipText;
    private long loadStartTime = 0;
    /**
     * onNoAD refetches while this is 3 or less, so counts 0 to 3 allow at most four extra GDT
     * fetches.
     */
    private int retryCount = 0;

    TTAdNative ttAdNative;
    private FrameLayout ttSplashContainer;
    private AppPrefs prefs;
    public boolean resumed = false;
    private boolean noAdFallback = false;

    /**
     * Static, so the value lasts for the process rather than one activity. It is set right after
     * both SDK init calls in initAds.
     */
    public static boolean sdkInitialized = false;

    // Falls back to the main list when no splash ad has shown in time
    Runnable timeoutRunnable = new Runnable() {
        // Navigates directly unless the activity is paused now.
        // Otherwise it sets pendingResume so the next onResume navigates. Nulling the handler
        // stops later ad callbacks from removing this runnable again.
        @Override
        public void run() {
            if (!adShown) {
                if (MySplashTTActivity.this.handler != null) {
                    MySplashTTActivity.this.handler.removeCallbacks(MySplashTTActivity.this.timeoutRunnable);
                    MySplashTTActivity.this.handler = null;
                }
                timedOut = true;
                if (isPaused) {
                    pendingResume = true;
                } else {
                    startActivity(new Intent(MySplashTTActivity.this, LockPackageActivity1.class));
                    finish();
                }
            }
        }
    };

    /**
     * Runtime permissions exist only from API 23 (M). Older devices go straight to the ad load.
     */
    private void checkPermissions() {
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            loadTtSplashAd();
        }

    }

    @SuppressLint("NewApi")
    private void requestMissingPermissions() {
        // With an empty list the CSJ ad loads at once. Otherwise request code 1024 routes the
        // answer into onRequestPermissionsResult, which records the grant outcome and then loads
        // the ad.
        List<String> permissionList = new ArrayList<>();
        String[] permissions = new String[permissionList.size()];
        if (permissionList.size() == 0) {
            loadTtSplashAd();
        } else {
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }
    }

    @SuppressLint("NewApi")
    private void openLockPackage() {
        startActivity(new Intent(this, LockPackageActivity1.class));
        finish();
    }

    /**
     * fetchAdOnly loads without showing. The ad appears only when onADLoaded calls showAd into
     * adContainer, and results arrive on the listener passed here.
     */
    private void fetchGdtSplashAd(Activity activity, ViewGroup parent, String posId, SplashADListener listener, int timeout) {
        loadStartTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(activity, posId, listener, timeout);
        gdtSplashAd.fetchAdOnly();
    }

    private String getPosId() {
        return "YOUR_GDT_SPLASH_POS_ID";
    }

    private void finishToLockPackage() {
        startActivity(new Intent(this, LockPackageActivity1.class));
        finish();
    }

    @SuppressLint("NewApi")
    private boolean allGranted(int[] result) {
        int length = result.length;
        for (int i = 0; i < length; i++) {
            // An empty result array counts as all granted.
            if (result[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must run before loadTtSplashAd, which calls loadSplashAd on ttAdNative.
     */
    private void initTtAdNative() {
        AdSdkInitializer.initIfNeeded(this);
        this.ttAdNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    /**
     * Works as a two-step latch: a call with the flag unset only arms it, and a later call made
     * while in the foreground opens the main list.
     */
    private void resumeCheckLock() {
        if (adResumeCheck) {
            if (!isPaused) {
                Intent intent = new Intent(this, LockPackageActivity1.class);
                startActivity(intent);
                finish();
            }
        } else {
            adResumeCheck = true;
        }
    }

    /**
     * Requests a CSJ splash sized to the screen in dp, with a 3000 ms load timeout. A load failure
     * arms the fallback timeout and switches to GDT. A render failure or the ad closing leads
     * straight to the main list.
     */
    private void loadTtSplashAd() {

        TTAdNative.CSJSplashAdListener adListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError adError) {
                AppUtils.doNothing("11 onSplashLoadFail error.getCode() is " + adError.getCode());
                AppUtils.doNothing("11 onSplashLoadFail error.getMsg() is " + adError.getMsg());

                // The timeout is armed only on this path: if the GDT fallback has not presented
                // within 4000 ms, timeoutRunnable opens the main list.
                MySplashTTActivity.this.handler.postDelayed(MySplashTTActivity.this.timeoutRunnable, 4000);

                // Passing this activity as the listener sends GDT results to the SplashADListener
                // methods further down.
                MySplashTTActivity.this.fetchGdtSplashAd(MySplashTTActivity.this, adContainer, getPosId(), MySplashTTActivity.this, 0);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Load success only logs; showing happens once rendering succeeds in
                // onSplashRenderSuccess.
                AppUtils.doNothing("11 onSplashLoadSuccess ad is " + csjSplashAd);

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError adError) {
                AppUtils.doNothing("11 onSplashRenderSuccess csjAdError.getCode() is " + adError.getCode());
                AppUtils.doNothing("11 onSplashRenderSuccess csjAdError.getMsg() is " + adError.getMsg());
                MySplashTTActivity.this.finishToLockPackage();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                AppUtils.doNothing("11 onSplashRenderSuccess ad is " + csjSplashAd);
                MySplashTTActivity.this.skipText.setVisibility(View.GONE);

                if (csjSplashAd == null) {
                    return;
                }

                // The ad view is attached only while the container exists and the activity is not
                // finishing. Otherwise it goes straight on to the main list.
                if (MySplashTTActivity.this.ttSplashContainer != null && !MySplashTTActivity.this.isFinishing()) {
                    MySplashTTActivity.this.ttSplashContainer.setVisibility(View.VISIBLE);
                    // Clears the container before the ad view is added, so only one ad view is
                    // ever in it.
                    MySplashTTActivity.this.ttSplashContainer.removeAllViews();
                    csjSplashAd.showSplashView(MySplashTTActivity.this.ttSplashContainer);
                } else {
                    MySplashTTActivity.this.finishToLockPackage();
                }

                // Closing the ad opens the main list. Showing it marks adShown, cancels any
                // pending timeout and hides the logo, the same as onADPresent does for GDT.
                CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd adInfo) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd adInfo, int closeType) {
                        MySplashTTActivity.this.finishToLockPackage();
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd adInfo) {
                        adShown = true;
                        if (MySplashTTActivity.this.handler != null) {
                            MySplashTTActivity.this.handler.removeCallbacks(MySplashTTActivity.this.timeoutRunnable);
                            MySplashTTActivity.this.handler = null;
                        }
                        logoView.setVisibility(View.INVISIBLE);

                    }
                };
                csjSplashAd.setSplashAdListener(splashAdListener);
            }
        };

        // csj ad
        float expressViewWidth = AppUtils.getScreenWidthDp(this);
        // The ad area is the full width and the height minus the minimum item size. For example,
        // an 800 dp tall screen with a 48 dp item size asks for 752 dp.
        float expressViewHeight = AppUtils.getScreenHeightDp(this) - AppUtils.getMinItemSizeDp(this);
        AdSlot.Builder builder = new AdSlot.Builder();
        AdSlot slot = builder.setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        // This and adContainer both resolve R.id.splash_container, so the CSJ and GDT ads draw
        // into the same view.
        ttSplashContainer = findViewById(R.id.splash_container);

        this.ttAdNative.loadSplashAd(slot, adListener, 3000);
    }

    /**
     * Works as the same two-step latch as resumeCheckLock. onResume and onADDismissed call it, and
     * it navigates only when the flag was already armed and the activity is not paused.
     */
    private void pendingResumeCheck() {
        if (pendingResume) {
            if (!isPaused) {
                Intent intent = new Intent(this, LockPackageActivity1.class);
                startActivity(intent);
                finish();
            }
        } else {
            pendingResume = true;
        }
    }

    /**
     * Runs only after privacy consent, in this order: create the CSJ ad native, open the prefs,
     * start GDT asynchronously (a start failure is only logged), check the launch count, then go
     * on to permissions and the ad load.
     */
    private void initAds() { // 初始化广告
        initTtAdNative();

        prefs = new AppPrefs(this, "app_manager");

        // 广点通广告
        GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception exception) {
                Log.e("gdt onStartFailed:", exception.toString());
            }

            @Override
            public void onStartSuccess() {
            }
        });
        sdkInitialized = true;

        // While the trial check holds, the first six launches (counts 0 through 5) skip the ads
        // and go straight to the main list, adding one each time. Otherwise the count is only
        // raised from 0 or below to 1.
        if (isTrialActive(prefs)) {
            int R = prefs.getRsplashCount();
            if (R <= 5) {
                prefs.setRsplashCount(R + 1);
                openLockPackage();
                return;
            }
        } else {
            int R = prefs.getRsplashCount();
            if (R <= 0) {
                prefs.setRsplashCount(R + 1);
            }
        }
        checkPermissions();
    }

    private boolean isTrialActive(AppPrefs appPrefs) {
        // Calendar.MONTH is zero-based, so 6 is July. The result also requires ExpiryChecker.check
        // to pass for the same date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return (2024 == year && 6 == month && day >= 7 && day <= 6) && (ExpiryChecker.check(appPrefs, year, month, day));
    }

    /**
     * The GDT privacy settings run on every launch before any SDK init: five device identifiers
     * are switched off, and so is app-install collection. Only then is consent checked.
     */
    private void showPrivacyDialog() {
        AppUtils.setPolicyAccepted(true);

        Map<String, Boolean> map = new HashMap<>();
        map.put("mac_address", Boolean.FALSE);
        map.put("android_id", Boolean.FALSE);
        map.put("device_id", Boolean.FALSE);
        map.put("ssid", Boolean.FALSE);
        map.put("bssid", Boolean.FALSE);
        GlobalSetting.setAgreeReadPrivacyInfo(map);
        GlobalSetting.setEnableCollectAppInstallStatus(false);

        AppPrefs appPrefs = new AppPrefs(this, "app_manager");
        if (! appPrefs.isAgreePrivacy()) {
            // The dialog cannot be cancelled. Agreeing saves the choice and starts initAds, while
            // refusing finishes the activity without loading any SDK ads.
            new AlertDialogBuilder(this).builder()
                    .setCancelable(false)
                    .setTitle("服务条款和隐私政策提示")
                    .setMessage("欢迎使用本软件！\n在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
                            "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" + "设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，统计产品的使用情况及bug信息，帮助我们不断改进产品功能和体验。\n" +"存储。用户数据的存储。\n")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPrefs.setAgreePrivacy(true);
                            initAds();
                        }
                    })
                    .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();

        } else {
            initAds();
        }

    }

    @Override
    public void onADClicked() {
        AppUtils.doNothing("onADClicked");

    }

    @Override
    public void onADDismissed() {
        AppUtils.doNothing("onADDismissed");
        // Skipped once the timeout has already navigated, which avoids starting the main list
        // twice.
        if (!this.timedOut) {
            this.noAdFallback = true;
            // onResume leaves pendingResume true, so a dismissal in the foreground opens the main
            // list right away. After onPause cleared it, this call only re-arms it instead.
            pendingResumeCheck();
        }

    }

    @Override
    public void onADExposure() {
        AppUtils.doNothing("onADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        AppUtils.doNothing("onADLoaded, l is " + expireTimestamp);
        // Shows the ad fetched by fetchAdOnly into the shared splash container.
        gdtSplashAd.showAd(adContainer);

    }

    @Override
    public void onADPresent() {
        AppUtils.doNothing("onADPresent");
        adShown = true;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        logoView.setVisibility(View.INVISIBLE);


    }

    @Override
    public void onADTick(long remainTime) {
        AppUtils.doNothing("onADTick, l is " + remainTime);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        
    	adContainer = findViewById(R.id.splash_container);
    	skipText = findViewById(R.id.splash_ad_text);

        skipText.setVisibility(View.GONE);
        logoView = findViewById(R.id.splash_ad_logo);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the timeout runs on the UI thread.
        handler = new Handler();

        // The whole consent, SDK and ad chain starts from this call.
        showPrivacyDialog();


    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back and Home are consumed so the splash cannot be left by key.
        if ((key == KeyEvent.KEYCODE_BACK) || (key == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onNoAD(AdError adError) {
        AppUtils.doNothing("onNoAD adError.getErrorCode() is " + adError.getErrorCode());
        AppUtils.doNothing("onNoAD adError.getErrorMsg() is " + adError.getErrorMsg());

        // After four failed retries (retryCount reaches 4), no further fetch is made and the
        // timeout armed in onSplashLoadFail handles navigation.
        if (this.retryCount <= 3) {
            this.retryCount++;
            fetchGdtSplashAd(this, this.adContainer, getPosId(), this, 0);
            return;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        isPaused = true;
        // Clearing it means that if the timeout fires while paused and sets it again, the next
        // onResume sees true and navigates.
        pendingResume = false;
        if (checkAdOnResume) {
            adResumeCheck = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1024 records the grant outcome and, on denial, the time. Code 1025 goes straight to
        // the main list. Other codes do so only while the trial check holds. Every remaining
        // path loads the CSJ ad.
        if (requestCode != 1024) {
            if (requestCode == 1025) {
                Intent intent = new Intent(this, LockPackageActivity1.class);
                startActivity(intent);
                finish();
                return;
            }
            if (isTrialActive(prefs)) {
                Intent intent2 = new Intent(this, LockPackageActivity1.class);
                startActivity(intent2);
                finish();
                return;
            }
        } else {
            AppPrefs appPrefs = new AppPrefs(this, "app_manager");
            if (!allGranted(grantResults)) {
                appPrefs.setPermission(false);
                appPrefs.setDenyTime(System.currentTimeMillis());
            } else {
                appPrefs.setPermission(true);
            }
        }
        loadTtSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // isPaused is cleared before pendingResumeCheck, so a navigation deferred while paused can
        // run here.
        isPaused = false;

        if (this.pendingResume) {
            pendingResumeCheck();
        }
        // Armed after every resume, so a later GDT dismissal in the foreground navigates on its
        // first call.
        this.pendingResume = true;

        if (this.adResumeCheck) {
            if (this.checkAdOnResume) {
                resumeCheckLock();
            }
        }
        this.adResumeCheck = true;
    }
}
