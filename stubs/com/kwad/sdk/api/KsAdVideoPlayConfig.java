// Stand-in for the KS ad SDK's video play options.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    /**
     * Ignored here; the KS SDK applies it.
     */
    public void setVideoSoundEnable(boolean enable) {
    }

    public static class Builder {
        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
