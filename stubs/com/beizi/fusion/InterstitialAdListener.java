// Stand-in for the BeiZi ad SDK's interstitial listener; the callers implement none of its callbacks.
package com.beizi.fusion;

public interface InterstitialAdListener {
}
