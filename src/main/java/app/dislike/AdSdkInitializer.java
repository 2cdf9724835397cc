/*
 * Sets up the ad SDK once per process. initIfNeeded builds a config, passes it to TTAdSdk.init,
 * then calls TTAdSdk.start, and records the call in a static flag so later calls do nothing. The
 * config's custom controller answers every device-permission check with false and every
 * device-identifier request with null. getAdManager returns the SDK's ad manager and does not
 * trigger initialization itself.
 */
package app.dislike;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;

public class AdSdkInitializer {
    /**
     * Process-wide flag that is set only after initSdk returns and is never reset, so a later call
     * with a different Context does not reinitialize.
     */
    private static boolean initialized = false;

    /** 创建TTAdSdkConfig config **/
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false)
                .allowShowNotify(true)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return null;
                    }

                    @Override
                    public String getAndroidId() {
                        return null;
                    }
                })
                .build();
    }

    /** SDK初始化操作 **/
    private static void initSdk(Context context) {
        TTAdSdk.init(context, buildConfig(context));
        // start runs right after init. Both callback bodies are empty, so a failed start is
        // neither logged nor retried, and initIfNeeded still marks the SDK initialized.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }


   public static TTAdManager getAdManager(){
        return TTAdSdk.getAdManager();
   }
   public static void initIfNeeded(Context context){
        if(!AdSdkInitializer.initialized){
            AdSdkInitializer.initSdk(context);
            // The flag is set after initSdk, so if init or start throws, it stays false and the
            // next call tries again.
            AdSdkInitializer.initialized=true;
        }
    }
}
