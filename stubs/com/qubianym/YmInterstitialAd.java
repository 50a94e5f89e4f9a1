// Stand-in for the Ym ad SDK's loaded interstitial: its eCPM.
package com.qubianym;

import android.app.Activity;

import inventory.AdInventory;

public class YmInterstitialAd {
    private final String codeId;
    private final int price;
    YmInterstitialAd(String codeId, int price) {
        this.codeId = codeId;
        this.price = price;
    }

    public int getECPM() {
        return price;
    }

    public void showInterstitialAd(Activity activity) {
        AdInventory.shown.add(codeId);
    }
}
