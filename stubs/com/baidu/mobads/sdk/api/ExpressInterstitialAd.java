// Stand-in for the Baidu ad SDK's express interstitial: loads a code id the shared inventory
// knows (else onNoAd), with its price as the eCPM level; a show runs exposure, one click and close.
// Callbacks are posted on the main looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import inventory.AdInventory;

public class ExpressInterstitialAd {
    private final String codeId;
    private ExpressInterstitialListener listener;
    private Integer price;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onNoAd(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
                return;
            }
            this.price = price;
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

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
        AdInventory.post(() -> {
            listener.onADExposed();
            listener.onAdClick();
            listener.onAdClose();
        });
    }

    /** The bid won; the SDK answers on the listener. */
    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        AdInventory.post(() -> listener.onBiddingResult(true, "", new HashMap<>(info)));
    }

    /** The bid lost; the SDK answers on the listener. */
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        AdInventory.post(() -> listener.onBiddingResult(true, "", new HashMap<>(info)));
    }
}
