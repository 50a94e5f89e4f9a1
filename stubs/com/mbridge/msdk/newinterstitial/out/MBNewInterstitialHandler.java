// Stand-in for the Mintegral SDK's interstitial handler: loads the ad unit's interstitial when the
// shared inventory knows the unit id, answers no-fill otherwise. A shown ad is shown and closed;
// every callback is posted on the main looper.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import inventory.AdInventory;

public class MBNewInterstitialHandler {
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean loaded;
    private boolean shown;

    public MBNewInterstitialHandler(Activity activity, String appId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        Integer price = AdInventory.price(unitId);
        AdInventory.post(() -> {
            MBridgeIds ids = new MBridgeIds();
            if (price == null) {
                listener.onAdLoadFailed(ids, AdInventory.NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    /** Loaded and not yet shown. */
    public boolean isReady() {
        return loaded && !shown;
    }

    public void show() {
        shown = true;
        AdInventory.shown.add(unitId);
        // Close follows show at once with no user action; Mintegral reports a close only when the
        // user closes the ad.
        AdInventory.post(() -> {
            MBridgeIds ids = new MBridgeIds();
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }
}
