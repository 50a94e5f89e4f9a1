// Stand-in for the CSJ SDK's loaded full-screen video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

import inventory.AdInventory;

public class TTFullScreenVideoAd {
    private final String codeId;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public MediationFullScreenManager getMediationManager() {
        return new MediationFullScreenManager();
    }

    public void showFullScreenVideoAd(Activity activity) {
        // Just marks it shown; the CSJ SDK plays the video.
        AdInventory.shown.add(codeId);
    }
}
