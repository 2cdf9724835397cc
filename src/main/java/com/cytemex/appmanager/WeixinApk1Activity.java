/*
 * Shows a four-page image guide in a ViewPager with a circle indicator, a step caption that
 * changes with the page, and an about dialog, and fills a banner container with an express banner
 * ad. onCreate builds the pages, wires the indicator, prepares the ad loader and the ad width,
 * then either returns early on a prefs and date check or calls loadExpressAd. loadExpressAd
 * retries once on error and then shows a fallback banner; on success it replaces the previous ad,
 * binds listeners through bindAdListener and renders, and the rendered view lands in
 * mBannerContainer. A dislike clears the banner and schedules refreshRunnable 30 seconds later;
 * onDestroy releases the ad, the fallback and any pending refresh.
 */
package com.cytemex.appmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cytemex.appmanager.guide.Example1PagerAdapter;
import com.cytemex.appmanager.guide.ExamplePagerAdapter;
import com.cytemex.appmanager.guide.MagicIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.dislike.AdSdkInitializer;
import app.dislike.DislikeDialog;
import expiry.ExpiryChecker;
import navigator.CircleNavigator;
import app.appmanager.AppPrefs;
import ui.AlertDialogBuilder;
import ui.FallbackBannerAd;

@SuppressLint("NewApi")
public class WeixinApk1Activity extends Activity {
    private ViewPager viewPager;
    private ExamplePagerAdapter examplePagerAdapter;
    /**
     * Only this adapter is set on the pager; it pages through the four image views built in
     * onCreate.
     */
    private Example1PagerAdapter example1PagerAdapter;

    /**
     * Its length of 4 sets the indicator's circle count, which matches the four pages and the four
     * step captions in onPageSelected.
     */
    private static final String[] tabs = {"CUPCAKE", "DONUT", "ECLAIR", "GINGERBREAD"};

    private List<View> pageViews;

    private List<String> tabList = Arrays.asList(tabs);

    /**
     * At 0 the next load error retries once and sets it to 1; a second consecutive error then
     * shows the fallback banner. A successful load resets it to 0, so each new run of failures
     * gets one retry again.
     */
    private int errorCount = 0;      // 连续加载失败计数器
    private TextView stepText;
    private ImageView aboutButton;

    private AppPrefs prefs;
    private TTAdNative mTTAdNative;

    // 备用横幅广告
    private FallbackBannerAd fallbackAd;
    /**
     * Holds the ad currently shown; it is destroyed before a newer ad replaces it and again in
     * onDestroy.
     */
    private TTNativeExpressAd mTTAd;      // 穿山甲sdk 广告

    private RelativeLayout mBannerContainer;
    private long lastLoadTime = 0;
    private boolean mHasShowDownloadActive = false;
    float density;      // 密度
    int screenWidthPx;  // 当前屏幕宽度 px
    /**
     * Screen width in px divided by density, truncated; for example 1080 px at density 3.0 gives
     * 360 dp.
     */
    int mExpressWidthDp; // Banner广告请求时要传入宽度，单位dp

    /**
     * Stays null until the user dislikes an ad, and onDestroy uses this reference to cancel the
     * pending refresh.
     */
    Handler mainHandler = null;        // 用户关闭广告后，30S后再次加载广告 handler
    // 用户关闭广告后，30S后再次加载广告 runnable
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads with the same code id, width and 60 dp height that onCreate uses.
            loadExpressAd(getCodeId(), mExpressWidthDp, 60);
        }
    };

    /**
     * Wires the render callback that puts the ad view on screen, attaches the default dislike
     * callback, and adds a download listener only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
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
                // Clears any earlier ad or fallback view so the container holds exactly one ad
                // view after each successful render.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);   // 组装信息流广告view
            }

        });

        // 使用默认的dislike回调
        bindDislike(ad, false);

        // Ads whose interaction is not a download get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // 下载类广告才设置download监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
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
     * With customStyle true, a DislikeDialog is attached only when the ad offers filter words, and
     * the method otherwise returns without any dislike handling; with false, the SDK's own dislike
     * callback is used, which is the only path bindAdListener takes.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onFilterWordSelected(FilterWord word) {
                    // This path removes the banner but schedules no reload.
                    mBannerContainer.removeAllViews();
                }
            });
            dislikeDialog.setPromptListener(new DislikeDialog.PromptClickListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt prompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // 用户选择不喜欢原因后，移除广告展示
                mBannerContainer.removeAllViews();

                // A Handler built with no arguments binds to the looper of the calling thread, the
                // UI thread for this callback.
                mainHandler = new Handler();
                // 30 * 1000 ms is 30 seconds before refreshRunnable requests a new ad.
                mainHandler.postDelayed(refreshRunnable, 30 * 1000);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Every load and reload, including the retry and the refresh, uses this code id.
     */
    private String getCodeId() {
        return "YOUR_AD_CODE_ID";
    }

    private void initIndicator() {
        final MagicIndicator indicator = findViewById(R.id.indicator);
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(tabs.length);  //页数
        circleNavigator.setCircleColor(Color.RED);  //颜色
        // Tapping a circle moves the pager, which then fires onPageSelected and updates the
        // caption.
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onCircleClick(int index) {
                viewPager.setCurrentItem(index); //页跳转
            }
        });
        indicator.setNavigator(circleNavigator);
        //当页面滚动时，各个监听方法会回调到这里

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwarding scroll events lets the indicator follow the drag between pages.
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Positions 0 to 3 map to the four step captions; any other position leaves the
                // caption unchanged.
                if (position == 0) {
                    stepText.setText("Step1:在微信中点击接收到的apk.1文件");
                } else if (position == 1) {
                    stepText.setText("Step2:点击方形按钮");
                } else if (position == 2) {
                    stepText.setText("Step3:选择本软件apk应用管理器，然后点击按钮");
                } else if (position == 3) {
                    stepText.setText("Step4:查看apk文件的基本信息，点击安装按钮即可");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    // 初始化 穿山甲 信息流广告实例
    private void initNativeExpressAd() {
        // 获取当前设备显示密度与宽度
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screenWidthPx = outMetrics.widthPixels;
        density = outMetrics.density;
        // Both values are read from the display metrics here and later passed as the ad's
        // requested width.
        mExpressWidthDp = (int) (screenWidthPx / density);

        // loadExpressAd calls this object directly, so this must run before the first load.
        mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_weixin);

        // 填充四幅不同的图片
        pageViews = new ArrayList<View>();
        // Indexes 0 to 3 each get their own drawable, so the default case is not reached.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.viewer_banner,
                    null);
            ImageView imageView = view.findViewById(R.id.iv_banner);
            switch(i) {
                case 0:
                    imageView.setImageResource(R.drawable.weixin1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.weixin2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.weixin3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.weixin4);
                    break;
                default:
                    break;
            }
            pageViews.add(view);
        }

        viewPager = findViewById(R.id.main_viewpager);
        examplePagerAdapter = new ExamplePagerAdapter(tabList);
        example1PagerAdapter = new Example1PagerAdapter(pageViews);
        // The pager must have its adapter before initIndicator registers its listener on it.
        viewPager.setAdapter(example1PagerAdapter);

        aboutButton = findViewById(R.id.promotion_button);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "问题描述：\n" +
                        "微信接收apk文件之后，在文件名末尾会自动添加.1，导致系统无法识别出这是一个应用安装包，用户不得不使用另外的第三方软件找到该文件对其重命名，然后将末尾的.1删除才能进行安装。但有时候单单找apk.1文件都要半天，甚至找不到，费时费力，效率比较低下。\n\n" +
                        "本软件完美解决该问题：\n" +
                        "用户直接点击apk.1文件，即可打开进行安装，参见本页面列出的4个步骤。\n\n" +
                        "(安装之前，请自行确认收到的apk文件是可信任的，不要安装来源不明的apk文件)";

                new AlertDialogBuilder(WeixinApk1Activity.this).builder()
                        .setCancelable(false).showTitleBar().setTitle("关于").setMessage(message)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });

        // 标题
        stepText = findViewById(R.id.label);
        // The first caption is set here because showing page 0 at startup does not fire
        // onPageSelected.
        stepText.setText("Step1:在微信中点击接收到的apk.1文件");

        // This must run after viewPager is assigned, because it adds the page listener to it.
        // stepText must also be set before any page change fires.
        initIndicator();

        // 运行一些初始化逻辑
        prefs = new AppPrefs(this, "app_manager");
        mBannerContainer = findViewById(R.id.bannerContainer);
        // 穿山甲广告初始化
        initNativeExpressAd();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the value 6 compared below means July.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 指定日期内，计数未超过 5 次时计数加一并跳过广告加载
        if (2024 == year && 6== month && day >= 7 && day <= 6
                && ExpiryChecker.check(prefs, year, month, day)) {
            // When the date range and ExpiryChecker.check both pass, counts 0 through 5 are
            // incremented and onCreate returns before loading an ad; from a count of 6 on, it
            // falls through to the load.
            int guideCount = prefs.getGuideCount();
            if (guideCount <= 5) {
                prefs.setGuideCount(guideCount + 1);
                return; // 跳过广告加载
            }
        } else {
            int guideCount = prefs.getGuideCount();
            // Outside that branch the count is raised only from 0 (or below) to 1, so later
            // launches leave it unchanged.
            if (guideCount <= 0) {
                prefs.setGuideCount(guideCount + 1);
            }
        }

        loadExpressAd(getCodeId(), mExpressWidthDp, 60);
    }

    // 加载 穿山甲 信息流广告
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears the previous ad or fallback view so nothing stale shows while the request runs.
        mBannerContainer.removeAllViews();
        // 创建广告对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) // 期望模板广告view的size,单位dp
                .build();

        // 加载   穿山甲  广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mBannerContainer.removeAllViews();

                // Retries once per run of failures, using errorCount, before giving up on this
                // SDK.
                if (errorCount <= 0) {  // 穿山甲信息流广告加载失败  重新加载穿山甲信息流广告
                    errorCount ++;
                    loadExpressAd(getCodeId(), mExpressWidthDp, 60);
                } else {    // 穿山甲 广告  连续加载失败两次后 再加载备用横幅广告
                    // A new fallback banner is created on each failure after the retry, drawing
                    // into the same container.
                    fallbackAd = new FallbackBannerAd(WeixinApk1Activity.this, "YOUR_BANNER_POS_ID", mBannerContainer);
                    fallbackAd.show();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns with the container already cleared and errorCount
                // unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                errorCount = 0; // 加载成功 重置失败次数计数器
                // The previous ad is destroyed before the new one replaces it in mTTAd.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 * 1000 ms makes the ad rotate its content every 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000); // 每隔30s轮播一次广告
                bindAdListener(mTTAd);  // 绑定广告监听器
                lastLoadTime = System.currentTimeMillis();  // 广告加载时间记录

                // 渲染广告
                if (mTTAd != null) {
                    // Rendering reports back through onRenderSuccess, which is where the view is
                    // added to the container.
                    mTTAd.render();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTTAd != null) {
            mTTAd.destroy();
        }

        if (fallbackAd != null) {
            fallbackAd.destroy();
        }

        // Removing refreshRunnable keeps a pending dislike refresh from calling loadExpressAd
        // after the activity is destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler = null;
        }
    }
}
