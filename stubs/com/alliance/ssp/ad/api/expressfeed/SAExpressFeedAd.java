// Stand-in for the Alliance ad SDK's express (SDK-rendered) feed ad: its eCPM, and its view, which
// render() hands over. Once the view is in a window the ad is shown (show, then close); a click on
// the view is the ad's click.
package com.alliance.ssp.ad.api.expressfeed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import inventory.AdInventory;

public class SAExpressFeedAd {
    private final Context context;
    private final String codeId;
    private final int price;
    private SAExpressFeedAdInteractionListener listener;

    public SAExpressFeedAd(Context context, String codeId, int price) {
        this.context = context;
        this.codeId = codeId;
        this.price = price;
    }

    public String getECPM() {
        return String.valueOf(price);
    }

    public void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TextView view = new TextView(context);
        view.setText("ad " + codeId);
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                AdInventory.post(() -> {
                    listener.onAdShow();
                    AdInventory.shown.add(codeId);
                    listener.onAdClose();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        AdInventory.post(() -> listener.onRenderSuccess(view));
    }
}
