// Stand-in for the KS (Kuaishou) ad SDK's entry point.
package com.kwad.sdk.api;

public final class KsAdSDK {
    private static final KsLoadManager MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return MANAGER;
    }
}
