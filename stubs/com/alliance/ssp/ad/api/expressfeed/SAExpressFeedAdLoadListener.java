// Stand-in for the Alliance ad SDK's express feed load listener.
package com.alliance.ssp.ad.api.expressfeed;

import java.util.List;

public interface SAExpressFeedAdLoadListener {
    void onError(int code, String message);

    void onExpressFeedAdLoad(List<SAExpressFeedAd> ads);

    void onResourceLoad();
}
