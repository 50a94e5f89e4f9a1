// Stand-in for the Zk ad SDK's load config: the code id, and whether a reward video plays at once.
package com.tb.zkmob.config;

public class TbAdConfig {
    public final String codeId;
    public final boolean playNow;

    TbAdConfig(String codeId, boolean playNow) {
        this.codeId = codeId;
        this.playNow = playNow;
    }

    public static class Builder {
        private String codeId = "";
        private boolean playNow = true;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder playNow(boolean playNow) {
            this.playNow = playNow;
            return this;
        }

        public TbAdConfig build() {
            return new TbAdConfig(codeId, playNow);
        }
    }
}
