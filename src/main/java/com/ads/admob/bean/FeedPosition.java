/*
 * A one-method contract for showing a loaded feed ad in a container the app gives.
 */
package com.ads.admob.bean;

import android.app.Activity;
import android.view.ViewGroup;

/** A position holding a feed ad that the app puts into its own container. */
public interface FeedPosition {
    void showFeed(Activity activity, ViewGroup container);
}
