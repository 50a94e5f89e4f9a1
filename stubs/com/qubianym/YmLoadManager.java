// Stand-in for the Ym ad SDK's load manager: notes each load request it receives (the method, the
// code id and the user id), and fills a splash whose code id the shared inventory knows, with the
// network's callbacks posted on the main looper, answering no-fill (onAdLoadError) for others. The
// interstitial and reward listeners have no callbacks, so those loads tell nothing.
package com.qubianym;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import inventory.AdInventory;

public class YmLoadManager {
  /** Each load request: the method name, the code id and, when set, " user " + the user id. */
  public static final List<String> requests = new ArrayList<>();

  public interface InterstitialAdListener {
  }

  public interface RewardAdListener {
  }

  public interface SplashAdListener {
    void onAdLoadSuccess();

    void onAdLoadError(int code, String message);

    void onAdCacheFailed(YmAd ad);

    void onAdCacheSuccess(List<YmAd> ads);

    void onAdSkip();

    void onAdClick();

    void onAdFinish();

    void onAdEnd();

    void requestKey(String key, String value);
  }

  public void loadYmInterstitialAd(Activity activity, YmScene scene, InterstitialAdListener listener) {
    requests.add("loadYmInterstitialAd " + scene);
  }

  public void loadInterstitialAd(Activity activity, YmScene scene, InterstitialAdListener listener) {
    requests.add("loadInterstitialAd " + scene);
  }

  public void loadRewardAd(YmScene scene, RewardAdListener listener) {
    requests.add("loadRewardAd " + scene);
  }

  public void loadSplashAd(Activity activity, YmScene scene, SplashAdListener listener) {
    requests.add("loadSplashAd " + scene);
    Integer price = AdInventory.price(scene.posId);
    AdInventory.post(() -> {
      if (price == null) {
        listener.onAdLoadError(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
        return;
      }
      listener.onAdLoadSuccess();
      listener.onAdCacheSuccess(Collections.singletonList(new YmSplashAd(scene.posId, price, listener)));
    });
  }
}
