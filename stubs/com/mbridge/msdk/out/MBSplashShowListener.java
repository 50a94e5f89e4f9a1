// Stand-in for the Mintegral SDK's splash show listener.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowFailed(MBridgeIds ids, String message);

    void onShowSuccessed(MBridgeIds ids);

    void onAdTick(MBridgeIds ids, long millis);

    void onDismiss(MBridgeIds ids, int type);

    void onAdClicked(MBridgeIds ids);
}
