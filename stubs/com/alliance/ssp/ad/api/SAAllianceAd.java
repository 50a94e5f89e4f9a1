// Stand-in for the Alliance ad SDK's loader: fills the code ids the shared inventory knows, with the
// network's callbacks posted on the main looper, and answers no-fill (onError) for others.
package com.alliance.ssp.ad.api;

import android.app.Activity;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import java.util.Collections;

import inventory.AdInventory;

public class SAAllianceAd {
    private final Activity activity;

    SAAllianceAd(Activity activity) {
        this.activity = activity;
    }

    /** extra: the callers pass null. */
    public void loadSAExpressFeedAd(SAAllianceAdParams params, Object extra, SAExpressFeedAdLoadListener listener) {
        Integer price = AdInventory.price(params.posId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
            } else {
                listener.onExpressFeedAdLoad(Collections.singletonList(new SAExpressFeedAd(activity, params.posId, price)));
            }
        });
    }
}
