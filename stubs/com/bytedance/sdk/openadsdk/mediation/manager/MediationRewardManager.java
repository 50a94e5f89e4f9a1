// Stand-in for the CSJ SDK's mediation state of a reward video.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {
    private final boolean ready;

    public MediationRewardManager(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
