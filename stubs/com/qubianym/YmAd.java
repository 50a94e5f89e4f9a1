// Stand-in for the Ym ad SDK's loaded ad.
package com.qubianym;

public class YmAd {
    final String codeId;

    YmAd(String codeId) {
        this.codeId = codeId;
    }
}
