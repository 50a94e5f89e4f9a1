// Stand-in for the Octopus ad SDK's splash ad: loads the network code id when created (the
// stand-in answers at once, within any timeout) and tells the listener, on the main looper, that
// it loaded with its price or, for a code id the shared inventory lacks, that it has no fill; a
// loaded ad is shown by showAd.
package com.octopus.ad;

import android.content.Context;

import inventory.AdInventory;

public class SplashAd {
    private final String codeId;
    private final Integer price;

    public SplashAd(Context context, String codeId, long timeoutMillis, AdListener listener) {
        this.codeId = codeId;
        this.price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onAdFailedToLoad(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public int getPrice() {
        return price;
    }

    /** Where a click opens its page; the stand-in opens none. */
    public void openAdInNativeBrowser(boolean nativeBrowser) {
    }

    public void showAd() {
        AdInventory.post(() -> {
            if (price != null) {
                AdInventory.shown.add(codeId);
            }
        });
    }
}
