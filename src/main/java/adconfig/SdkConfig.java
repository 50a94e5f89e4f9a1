/*
 * Immutable start settings holding one id, set through the builder; AdSdk.init passes it to
 * AdPositionRegistry.init, and an unset id stays null.
 */
package adconfig;

/** The SDK's start settings: the app id the platform knows the app by. */
public class SdkConfig {
    public final String codeId;

    private SdkConfig(String codeId) {
        this.codeId = codeId;
    }

    public static class SdkConfigBuilder {
        private String codeId;

        public SdkConfigBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(codeId);
        }
    }
}
