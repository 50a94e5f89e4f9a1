// Stand-in for the Alliance ad SDK's entry point.
package com.alliance.ssp.ad.api;

public final class SAAllianceAdSdk {
    private static final SAAllianceAdManager MANAGER = new SAAllianceAdManager();

    private SAAllianceAdSdk() {
    }

    public static SAAllianceAdManager getSAAllianceAdManager() {
        return MANAGER;
    }
}
