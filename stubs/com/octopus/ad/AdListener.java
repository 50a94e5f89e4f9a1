// Stand-in for the Octopus ad SDK's ad listener: the load outcome.
package com.octopus.ad;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
