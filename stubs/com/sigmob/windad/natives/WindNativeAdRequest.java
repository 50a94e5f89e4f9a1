// Stand-in for the Sigmob SDK's native ad request: the network code id and the user.
package com.sigmob.windad.natives;

import java.util.Map;

public class WindNativeAdRequest {
    final String codeId;

    public WindNativeAdRequest(String codeId, String userId, Map<String, Object> options) {
        this.codeId = codeId;
    }
}
