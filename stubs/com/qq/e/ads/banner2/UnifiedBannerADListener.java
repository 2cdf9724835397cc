// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClosed();
}
