// Stand-in for the Zk ad SDK's entry: loads an interstitial, a splash or a reward video for a code
// id and, on the main looper, shows it by itself when the shared inventory knows the code id (a
// reward video only when it is to play at once; it is handed to the listener either way); any
// other code id is no-fill, told to the load listener's onFail.
package com.tb.zkmob;

import android.app.Activity;

import com.tb.zkmob.config.TbAdConfig;

import inventory.AdInventory;

public final class TbZkManager {
    private TbZkManager() {
    }

    /** What a load tells its caller. */
    public interface ITbAdLoadListener {
        void onFail(String message);

        /** An interstitial or splash loaded and is shown by the SDK. */
        default void onLoad() {
        }

        /** A reward video loaded; position plays it once. */
        default void onRewardVideoCached(RewardPosition position) {
        }
    }

    public static void loadInteraction(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
        showIfFilled(config.codeId, listener);
    }

    public static void loadSplash(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
        showIfFilled(config.codeId, listener);
    }

    public static void loadRewardVideo(TbAdConfig config, Activity activity, ITbAdLoadListener listener) {
        fill(config.codeId, listener, () -> {
            RewardPosition video = new RewardPosition() {
                private boolean played;

                @Override
                public void playRewardVideo(Activity activity) {
                    if (!played) {
                        played = true;
                        AdInventory.shown.add(config.codeId);
                    }
                }
            };
            if (config.playNow) {
                video.playRewardVideo(activity);
            }
            listener.onRewardVideoCached(video);
        });
    }

    private static void showIfFilled(String codeId, ITbAdLoadListener listener) {
        fill(codeId, listener, () -> {
            AdInventory.shown.add(codeId);
            listener.onLoad();
        });
    }

    /** Posts loaded when the inventory knows codeId, else the listener's no-fill. */
    private static void fill(String codeId, ITbAdLoadListener listener, Runnable loaded) {
        Integer price = AdInventory.price(codeId);
        AdInventory.post(() -> {
            if (price == null) {
                listener.onFail(AdInventory.NO_FILL);
            } else {
                loaded.run();
            }
        });
    }
}
