// Stand-in for the Zk ad SDK's entry: loads an interstitial, a splash or a reward video for a code
// id and, on the main looper, shows it by itself when the shared inventory knows the code id (a
// reward video only when it is to play at once); any other code id is no-fill, which the load
// listener, having no callbacks, does not hear.
package com.tb.zkmob;

import android.app.Activity;

import com.tb.zkmob.config.TbAdConfig;

import inventory.AdInventory;

public final class TbZkManager {
  private TbZkManager() {
  }

  /** What a load tells its caller: nothing the callers listen to. */
  public interface ITbAdLoadListener {
  }

  public static void loadInteraction(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
    showIfFilled(config.codeId);
  }

  public static void loadSplash(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
    showIfFilled(config.codeId);
  }

  public static void loadRewardVideo(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
    if (config.playNow) {
      showIfFilled(config.codeId);
    }
  }

  private static void showIfFilled(String codeId) {
    Integer price = AdInventory.price(codeId);
    AdInventory.post(() -> {
      if (price != null) {
        AdInventory.shown.add(codeId);
      }
    });
  }
}
