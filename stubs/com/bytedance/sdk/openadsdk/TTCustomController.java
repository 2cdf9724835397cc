// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

/** The app answers the SDK's privacy questions through these. */
public abstract class TTCustomController {
    public abstract boolean isCanUseWifiState();

    public abstract boolean alist();

    public abstract TTLocation getTTLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getDevImei();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getMacAddress();

    public abstract String getAndroidId();
}
