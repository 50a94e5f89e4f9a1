/*
 * A binding contract for native ads. showNative takes the data and show request from the load, the
 * app's container and views, and whether video starts muted. It also takes a NativeShowListener
 * that hears exposure, clicks and video events.
 */
package com.ads.admob.bean;

import android.app.Activity;
import android.view.View;

import com.ads.admob.AdmobManager;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * A position whose native ad data the app got with RequestListener.onLoad(position, data, showRequest)
 * and binds to its own views: clickView takes the clicks, mediaView (if any) plays a video ad.
 */
public interface NativePosition {
    void showNative(Activity activity, NativeUnifiedADData data, NativeShowRequest showRequest, NativeAdContainer container,
                    View clickView, MediaView mediaView, boolean autoPlayMuted, AdmobManager.NativeShowListener listener);
}
