// Stand-in for the Ym ad SDK's loaded reward video: its eCPM; enabled until shown.
package com.qubianym;

import android.app.Activity;

import inventory.AdInventory;

public class YmRewardAd {
    private final String codeId;
    private final int price;
    private boolean shown;

    YmRewardAd(String codeId, int price) {
        this.codeId = codeId;
        this.price = price;
    }

    public int getECPM() {
        return price;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showRewardAd(Activity activity) {
        shown = true;
        AdInventory.shown.add(codeId);
    }
}
