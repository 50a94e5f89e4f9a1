// Stand-in for the KS ad SDK's loaded feed ad: its price, and its one view, whose events go to
// the interaction listener set on the ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private final String codeId;
    private final int price;
    private AdInteractionListener listener;
    private View view;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(String codeId, int price) {
        this.codeId = codeId;
        this.price = price;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return price;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            // The dislike callback fires right after show here; in the KS SDK only the user's
            // dislike tap sends it.
            view = KsLoadManager.adView(context, codeId, () -> listener.onAdShow(), () -> listener.onDislikeClicked(),
                    () -> listener.onAdClicked());
        }
        return view;
    }
}
