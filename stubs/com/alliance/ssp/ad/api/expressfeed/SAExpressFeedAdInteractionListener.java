// Stand-in for the Alliance ad SDK's express feed render and interaction listener.
package com.alliance.ssp.ad.api.expressfeed;

import android.view.View;

public interface SAExpressFeedAdInteractionListener {
    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onRenderFail(int code, String message);

    void onRenderSuccess(View view);
}
