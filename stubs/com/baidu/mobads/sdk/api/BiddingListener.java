// Stand-in for the Baidu ad SDK's bidding-result listener: each caller overrides only the
// callbacks it wants, so all are default methods.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    default void onBiddingResult(boolean result, String message, HashMap<String, Object> extInfo) { }

    default void onLurlCallback() { }

    default void onNurlAndLurlCallback() { }
}
