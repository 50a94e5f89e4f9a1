// Stand-in for the Ym ad SDK's loaded interstitial.
package com.qubianym;

import android.app.Activity;

import inventory.AdInventory;

public class YmInterstitialAd {
  private final String codeId;
  YmInterstitialAd(String codeId) {
    this.codeId = codeId;
  }

  public void showInterstitialAd(Activity activity) {
    AdInventory.shown.add(codeId);
  }
}
