// Stand-in for the Mintegral SDK's banner view: a plain TextView that loads the ad unit's banner
// when the shared inventory knows the unit id, and answers no-fill otherwise, on the main looper.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.TextView;

import inventory.AdInventory;

public class MBBannerView extends TextView {
    private String unitId;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String appId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored in this stub; Mintegral's banner reloads itself at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Integer price = AdInventory.price(unitId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onLoadFailed(AdInventory.NO_FILL);
            } else {
                setText("banner " + unitId);
                listener.onLoadSuccessed();
            }
        });
    }
}
