// Stand-in for the Baidu ad SDK's reward video: loads a code id the shared inventory knows (else
// onAdFailed), with its price as the eCPM level, ready once its video is downloaded; a show runs
// show, one click, completion, reward and close. Callbacks are posted on the main looper, to the
// listener set at that time.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.LinkedHashMap;

import inventory.AdInventory;

public class RewardVideoAd {
    private final String codeId;
    private RewardVideoAdListener listener;
    private boolean ready;
    private Integer price;

    public RewardVideoAd(Context context, String codeId, RewardVideoAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(codeId);
        post(listener -> {
            if (price == null) {
                listener.onAdFailed(AdInventory.NO_FILL);
                return;
            }
            listener.onAdLoaded();
            ready = true;
            this.price = price;
            listener.onVideoDownloadSuccess();
        });
    }

    /** The loaded ad's price, as a string. */
    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        AdInventory.shown.add(codeId);
        post(RewardVideoAdListener::onAdShow);
        // The stub reports a click, completion and reward on every show with no user action; the
        // Baidu SDK sends the click only on a tap and the completion and reward only after the
        // video plays through.
        post(RewardVideoAdListener::onAdClick);
        post(RewardVideoAdListener::playCompletion);
        post(listener -> listener.onRewardVerify(true));
        post(listener -> listener.onAdClose(1f));
    }

    /** The bid lost; the SDK answers on the listener. */
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        AdInventory.post(listener::onLurlCallback);
    }

    private void post(java.util.function.Consumer<RewardVideoAdListener> callback) {
        AdInventory.post(() -> {
            if (listener != null) {
                callback.accept(listener);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);
    }
}
