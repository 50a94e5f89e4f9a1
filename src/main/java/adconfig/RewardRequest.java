/*
 * Immutable reward video request assembled by RewardRequestBuilder, whose setters return the
 * builder for chaining. build() copies the three values as they stand, with no checks, so any left
 * unset arrive as null. AdSdk copies userId and extra onto the ad request it loads.
 */
package adconfig;

/** A reward video request: the ad code id, the user to reward and the app's extra for the reward. */
public class RewardRequest {
    public final String codeId;
    public final String userId;
    public final String extra;

    private RewardRequest(String codeId, String userId, String extra) {
        this.codeId = codeId;
        this.userId = userId;
        this.extra = extra;
    }

    public static class RewardRequestBuilder {
        private String codeId;
        private String userId;
        private String extra;

        public RewardRequestBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public RewardRequestBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public RewardRequestBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public RewardRequest build() {
            return new RewardRequest(codeId, userId, extra);
        }
    }
}
