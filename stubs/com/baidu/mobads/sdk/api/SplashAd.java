// Stand-in for the Baidu ad SDK's splash: loads a code id the shared inventory knows (else
// onAdFailed), with its price as the eCPM level; show puts its view (a plain TextView) into the
// given container and runs present, one click and dismissal. Callbacks are posted on the main
// looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;

import inventory.AdInventory;

public class SplashAd {
    private final Context context;
    private final String codeId;
    private final SplashInteractionListener listener;
    private boolean ready;
    private Integer price;

    public SplashAd(Context context, String codeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onAdFailed(AdInventory.NO_FILL);
                return;
            }
            ready = true;
            this.price = price;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    /** The loaded ad's price, as a string. */
    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        TextView view = new TextView(context);
        view.setText("ad " + codeId);
        container.addView(view);
        AdInventory.shown.add(codeId);
        // The stub reports a click and dismissal right after presenting, with no user action; the
        // Baidu SDK sends the click only on a tap.
        AdInventory.post(() -> {
            listener.onAdPresent();
            listener.onAdClick();
            listener.onAdDismissed();
        });
    }

    /** The bid lost; the SDK answers on the listener. */
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        AdInventory.post(listener::onLurlCallback);
    }
}
