// Stand-in for the Ym ad SDK's scene: the network code id and the app's user id of a request.
package com.qubianym;

public class YmScene {
    final String posId;
    final String thirdUserId;

    YmScene(String posId, String thirdUserId) {
        this.posId = posId;
        this.thirdUserId = thirdUserId;
    }

    @Override
    public String toString() {
        return thirdUserId == null ? posId : posId + " user " + thirdUserId;
    }

    public static class Builder {
        private String posId;
        private String thirdUserId;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setThirdUserId(String thirdUserId) {
            this.thirdUserId = thirdUserId;
            return this;
        }

        public YmScene build() {
            return new YmScene(posId, thirdUserId);
        }
    }
}
