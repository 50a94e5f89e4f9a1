// Stand-in for the Ym ad SDK's splash ad: its eCPM; showing it puts a view into the container,
// then tells the listener the ad ended and finished.
package com.qubianym;

import android.view.ViewGroup;
import android.widget.TextView;

import inventory.AdInventory;

public class YmSplashAd extends YmAd {
    private final int price;
    private final YmLoadManager.SplashAdListener listener;

    YmSplashAd(String codeId, int price, YmLoadManager.SplashAdListener listener) {
        super(codeId);
        this.price = price;
        this.listener = listener;
    }

    public int getECPM() {
        return price;
    }

    public void showSplashAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("ad " + codeId);
        container.addView(view);
        AdInventory.shown.add(codeId);
        AdInventory.post(() -> {
            listener.onAdEnd();
            listener.onAdFinish();
        });
    }
}
