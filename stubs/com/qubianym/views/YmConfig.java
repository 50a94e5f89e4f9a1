// Stand-in for the Ym ad SDK's configuration entry point.
package com.qubianym.views;

import com.qubianym.YmLoadManager;

public final class YmConfig {
    private static final YmLoadManager MANAGER = new YmLoadManager();

    private YmConfig() {
    }

    public static YmLoadManager getLoadManager() {
        return MANAGER;
    }
}
