// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
