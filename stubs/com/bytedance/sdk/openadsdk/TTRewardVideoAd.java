// Stand-in for the CSJ SDK's loaded reward video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import inventory.AdInventory;

public class TTRewardVideoAd {
    private final String codeId;
    private boolean shown;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /** Ready until shown. */
    public MediationRewardManager getMediationManager() {
        return new MediationRewardManager(!shown);
    }

    public void showRewardVideoAd(Activity activity) {
        // Just marks it shown; the CSJ SDK plays the video.
        shown = true;
        AdInventory.shown.add(codeId);
    }
}
