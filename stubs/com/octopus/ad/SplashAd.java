// Stand-in for the Octopus ad SDK's splash ad: loads the network code id when created (the
// stand-in answers at once, within any timeout) and, if the shared inventory fills it, is shown by
// showAd. Its listener has no callbacks.
package com.octopus.ad;

import android.content.Context;

import inventory.AdInventory;

public class SplashAd {
  private final String codeId;
  private final Integer price;

  public SplashAd(Context context, String codeId, long timeoutMillis, AdListener listener) {
    this.codeId = codeId;
    this.price = AdInventory.price(codeId);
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
