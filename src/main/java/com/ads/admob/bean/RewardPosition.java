/*
 * A contract for reward videos: isReady tells whether playRewardVideo can play now.
 */
package com.ads.admob.bean;

import android.app.Activity;

/** A position holding a reward video that the app can play. */
public interface RewardPosition {
    void playRewardVideo(Activity activity);

    boolean isReady();
}
