/*
 * Immutable interstitial request made by its builder. build() checks nothing, so an unset code id
 * arrives as null and an unset width as 0. AdSdk copies the width onto the ad request it loads.
 */
package adconfig;

/** An interstitial ad request: the ad code id and the ad's width. */
public class InteractionRequest {
    public final String codeId;
    public final int width;

    private InteractionRequest(String codeId, int width) {
        this.codeId = codeId;
        this.width = width;
    }

    public static class InteractionRequestBuilder {
        private String codeId;
        private int width;

        public InteractionRequestBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public InteractionRequestBuilder width(int width) {
            this.width = width;
            return this;
        }

        public InteractionRequest build() {
            return new InteractionRequest(codeId, width);
        }
    }
}
