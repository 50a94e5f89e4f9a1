// Stand-in for the Ym ad SDK's load manager: notes each load request it receives (the method, the
// code id and the user id), and fills an ad whose code id the shared inventory knows, with the
// network's callbacks posted on the main looper, answering no-fill (onAdLoadError) for others. A
// splash code id in cacheFailing loads its ad data, then fails to cache its materials.
package com.qubianym;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

import inventory.AdInventory;

public class YmLoadManager {
    /** Each load request: the method name, the code id and, when set, " user " + the user id. */
    public static final List<String> requests = new ArrayList<>();
    /** Splash code ids whose materials fail to cache after their ad data loads. */
    public static final Set<String> cacheFailing = new HashSet<>();

    public interface InterstitialAdListener {
        void onAdLoadSuccess(YmInterstitialAd ad);

        void onAdLoadError(int code, String message);
    }

    public interface RewardAdListener {
        void onAdLoadSuccess(YmRewardAd ad);

        void onAdLoadError(int code, String message);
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
        fill(scene, price -> listener.onAdLoadSuccess(new YmInterstitialAd(scene.posId, price)), listener::onAdLoadError);
    }

    public void loadInterstitialAd(Activity activity, YmScene scene, InterstitialAdListener listener) {
        requests.add("loadInterstitialAd " + scene);
        fill(scene, price -> listener.onAdLoadSuccess(new YmInterstitialAd(scene.posId, price)), listener::onAdLoadError);
    }

    public void loadRewardAd(YmScene scene, RewardAdListener listener) {
        requests.add("loadRewardAd " + scene);
        fill(scene, price -> listener.onAdLoadSuccess(new YmRewardAd(scene.posId, price)), listener::onAdLoadError);
    }

    public void loadSplashAd(Activity activity, YmScene scene, SplashAdListener listener) {
        requests.add("loadSplashAd " + scene);
        fill(scene, price -> {
            listener.onAdLoadSuccess();
            if (cacheFailing.contains(scene.posId)) {
                listener.onAdCacheFailed(new YmAd(scene.posId));
            } else {
                listener.onAdCacheSuccess(Collections.singletonList(new YmSplashAd(scene.posId, price, listener)));
            }
        }, listener::onAdLoadError);
    }

    /** Posts loaded with the price of the scene's code id, or failed with no-fill when the inventory has none. */
    private static void fill(YmScene scene, IntConsumer loaded, BiConsumer<Integer, String> failed) {
        Integer price = AdInventory.price(scene.posId);
        AdInventory.post(() -> {
            if (price == null) {
                failed.accept(AdInventory.NO_FILL_CODE, AdInventory.NO_FILL);
            } else {
                loaded.accept(price);
            }
        });
    }
}
