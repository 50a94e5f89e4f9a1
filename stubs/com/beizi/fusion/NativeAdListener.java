// Stand-in for the BeiZi ad SDK's native ad listener: the load outcome, with the ad's view.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View view);

    void onAdFailed(int code, String message);
}
