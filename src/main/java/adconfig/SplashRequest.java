/*
 * Immutable splash request from its builder. build() checks nothing, so an unset code id or
 * container arrives as null. AdSdk.loadSplashAd copies the container onto the ad request the
 * splash is loaded for.
 */
package adconfig;

import android.view.ViewGroup;

/** A splash ad request: the ad code id and the container the splash shows in. */
public class SplashRequest {
    public final String codeId;
    public final ViewGroup container;

    private SplashRequest(String codeId, ViewGroup container) {
        this.codeId = codeId;
        this.container = container;
    }

    public static class SplashRequestBuilder {
        private String codeId;
        private ViewGroup container;

        public SplashRequestBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public SplashRequestBuilder container(ViewGroup container) {
            this.container = container;
            return this;
        }

        public SplashRequest build() {
            return new SplashRequest(codeId, container);
        }
    }
}
