// Stand-in for the Ym ad SDK's loaded reward video: enabled until shown.
package com.qubianym;

import android.app.Activity;

import inventory.AdInventory;

public class YmRewardAd {
  private final String codeId;
  private boolean shown;

  YmRewardAd(String codeId) {
    this.codeId = codeId;
  }

  public boolean isAdEnable() {
    return !shown;
  }

  public void showRewardAd(Activity activity) {
    shown = true;
    AdInventory.shown.add(codeId);
  }
}
