// Stand-in for the KS ad SDK's loaded banner: its price and its view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsBannerAd {
    private final String codeId;
    private final int price;

    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdShowError(int code, String msg);

        void onAdClose();
    }

    KsBannerAd(String codeId, int price) {
        this.codeId = codeId;
        this.price = price;
    }

    public int getECPM() {
        return price;
    }

    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        return KsLoadManager.adView(context, codeId, listener::onAdShow, listener::onAdClose, listener::onAdClicked);
    }
}
