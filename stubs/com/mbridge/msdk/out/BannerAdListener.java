// Stand-in for the Mintegral SDK's banner load listener.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();
}
