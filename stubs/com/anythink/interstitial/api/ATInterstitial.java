// Stand-in for the TopOn ad SDK's interstitial: fills a placement the shared inventory knows and
// answers no-fill for others, on the main looper; showing it runs show, one click and close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import inventory.AdInventory;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(placementId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onInterstitialAdLoadFail(new AdError(String.valueOf(AdInventory.NO_FILL_CODE), AdInventory.NO_FILL));
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    /** Loaded and not shown yet. */
    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        AdInventory.shown.add(placementId);
        ATAdInfo info = new ATAdInfo();
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdClicked(info);
        listener.onInterstitialAdClose(info);
    }
}
