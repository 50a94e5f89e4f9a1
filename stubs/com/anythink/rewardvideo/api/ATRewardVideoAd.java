// Stand-in for the TopOn ad SDK's reward video: fills a placement the shared inventory knows and
// answers no-fill for others, on the main looper; showing it runs play start, one click, the
// reward, play end and close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import inventory.AdInventory;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(placementId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onRewardedVideoAdFailed(new AdError(String.valueOf(AdInventory.NO_FILL_CODE), AdInventory.NO_FILL));
            } else {
                ready = true;
                listener.onRewardedVideoAdLoaded();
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
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayClicked(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
