// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    /**
     * Ignored here, unlike the real setter.
     */
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
