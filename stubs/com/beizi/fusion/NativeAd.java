// Stand-in for the BeiZi ad SDK's native ad: notes each load request it receives, loads the code ids
// the shared inventory knows and answers no-fill for others (posted on the main looper). The loaded
// ad's view is shown once it is first on screen (attached to a window).
package com.beizi.fusion;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;

public class NativeAd {
    /** Each load request: "native " + the code id + " " + width + "x" + height. */
    public static final List<String> requests = new ArrayList<>();

    private final Activity activity;
    private final String codeId;
    private final NativeAdListener listener;
    private int price;

    public NativeAd(Activity activity, String codeId, NativeAdListener listener, long timeout, int type) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd(float width, float height) {
        requests.add("native " + codeId + " " + width + "x" + height);
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onAdFailed(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
                return;
            }
            this.price = price;
            TextView view = new TextView(activity);
            view.setText("ad " + codeId);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    AdInventory.shown.add(codeId);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdLoaded(view);
        });
    }

    public int getECPM() {
        return price;
    }
}
