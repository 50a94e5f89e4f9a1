// Stand-in for the Zk ad SDK's loaded reward video, which the app plays.
package com.tb.zkmob;

import android.app.Activity;

public interface RewardPosition {
    void playRewardVideo(Activity activity);
}
