// Stand-in for the BeiZi ad SDK's interstitial: notes each load request it receives, loads the code
// ids the shared inventory knows (posted on the main looper) and shows a loaded ad. Its listener has
// no callbacks, so nothing is told.
package com.beizi.fusion;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;

public class InterstitialAd {
  /** Each load request: "interstitial " + the code id. */
  public static final List<String> requests = new ArrayList<>();

  private final String codeId;
  private boolean loaded;

  public InterstitialAd(Activity activity, String codeId, InterstitialAdListener listener, long timeout, int type) {
    this.codeId = codeId;
  }

  public void loadAd() {
    requests.add("interstitial " + codeId);
    Integer price = AdInventory.price(codeId);
    AdInventory.post(() -> loaded = price != null);
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void showAd(Activity activity) {
    loaded = false;
    AdInventory.shown.add(codeId);
  }
}
