// Stand-in for the BeiZi ad SDK's interstitial listener: the load outcome.
package com.beizi.fusion;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int code, String message);
}
