// Stand-in for the Mintegral SDK's reward video handler: loads the ad unit's video when the shared
// inventory knows the unit id (its price in yuan), answers no-fill otherwise. A shown video is
// played, clicked once, completed and closed; every callback is posted on the main looper.
package com.mbridge.msdk.out;

import android.app.Activity;

import inventory.AdInventory;

public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private Integer price;
    private boolean shown;

    public MBRewardVideoHandler(Activity activity, String appId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        Integer fill = AdInventory.price(unitId);
        AdInventory.post(() -> {
            MBridgeIds ids = new MBridgeIds();
            if (fill == null) {
                listener.onVideoLoadFail(ids, AdInventory.NO_FILL);
                return;
            }
            price = fill;
            listener.onAdLoadSuccess(ids);
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    /** Loaded and not yet shown. */
    public boolean isReady() {
        return price != null && !shown;
    }

    public void show() {
        shown = true;
        AdInventory.shown.add(unitId);
        AdInventory.post(() -> {
            MBridgeIds ids = new MBridgeIds();
            listener.onAdShow(ids);
            // The stub reports a click and completion on every show with no user action; Mintegral
            // sends the click only on a tap and completion only after the video plays through.
            listener.onVideoAdClicked(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }

    public void show(String userId, String extra) {
        show();
    }

    public double getPrice() {
        return price == null ? 0 : price / 100.0;
    }
}
