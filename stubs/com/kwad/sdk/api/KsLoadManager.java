// Stand-in for the KS ad SDK's loader: fills the code ids the shared inventory knows, with the
// network's callbacks posted on the main looper, and answers no-fill (onError) for others.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import inventory.AdInventory;

public class KsLoadManager {
    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    KsLoadManager() {
    }

    public void loadBannerAd(KsScene scene, BannerAdListener listener) {
        String codeId = String.valueOf(scene.posId);
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
            } else {
                listener.onBannerAdLoad(new KsBannerAd(codeId, price));
            }
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        String codeId = String.valueOf(scene.posId);
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
            } else {
                listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(codeId, price)));
            }
        });
    }

    /**
     * An ad's view. Once it is first on screen (attached to a window) the ad is shown: show, then
     * close, posted on the main looper; a tap on it is a click.
     */
    static TextView adView(Context context, String codeId, Runnable show, Runnable close, Runnable click) {
        TextView view = new TextView(context);
        view.setText("ad " + codeId);
        view.setOnClickListener(v -> click.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // The stub closes the ad right after showing it, with no user action; the KS SDK
                // reports a close only when the user dismisses the ad.
                AdInventory.post(() -> {
                    AdInventory.shown.add(codeId);
                    show.run();
                    close.run();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
