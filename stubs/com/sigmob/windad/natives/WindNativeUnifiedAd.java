// Stand-in for the Sigmob SDK's self-render native ad loader: fills the code ids the shared
// inventory knows with ad data, posted on the main looper, and answers onAdError for others.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;

public class WindNativeUnifiedAd {
    private final WindNativeAdRequest request;
    private WindNativeAdLoadListener listener;
    private Integer price;

    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> ads, String codeId);

        void onAdError(WindAdError error, String codeId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        this.request = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(int count) {
        price = AdInventory.price(request.codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onAdError(new WindAdError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL), request.codeId);
                return;
            }
            List<WindNativeAdData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new WindNativeAdData(request.codeId));
            }
            listener.onAdLoad(ads, request.codeId);
        });
    }

    /** The loaded ad's price in cents, as text; "" before a fill. */
    public String getEcpm() {
        return price == null ? "" : String.valueOf(price);
    }
}
