// Stand-in for the BeiZi ad SDK's interstitial: notes each load request it receives, loads the code
// ids the shared inventory knows and answers no-fill for others (posted on the main looper), and
// shows a loaded ad.
package com.beizi.fusion;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;

public class InterstitialAd {
    /** Each load request: "interstitial " + the code id. */
    public static final List<String> requests = new ArrayList<>();

    private final String codeId;
    private final InterstitialAdListener listener;
    private boolean loaded;
    private int price;

    public InterstitialAd(Activity activity, String codeId, InterstitialAdListener listener, long timeout, int type) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        requests.add("interstitial " + codeId);
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onAdFailed(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
                return;
            }
            this.price = price;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public int getECPM() {
        return price;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This stub only marks the ad shown and draws nothing, unlike BeiZi's, which displays the
     * interstitial.
     */
    public void showAd(Activity activity) {
        loaded = false;
        AdInventory.shown.add(codeId);
    }
}
