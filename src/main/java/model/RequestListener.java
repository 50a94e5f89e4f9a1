/*
 * Every method has an empty default body, so a listener overrides just the callbacks it needs, and
 * an event it does not override is silently dropped. The tests do this with an anonymous listener
 * that overrides only onSuccess. onLoad and onClose are overloaded, so an override must match the
 * exact parameter list the calling position uses, or it is never called.
 */
package model;

import com.ads.admob.bean.Position;

import java.util.List;

/**
 * What a request hears from the positions that load it: the union of the callbacks they call,
 * each empty by default so that a listener implements only what it needs.
 */
public interface RequestListener {
    /** The network (sdkType) that is about to load for the request, and the id it goes under. */
    default void getSDKID(int sdkType, String id) { }

    default void onFail(String message) { }

    default void onSuccess() { }

    default void onLoad() { }

    default void onLoad(Position position) { }

    /** A native ad's data, to be bound with NativePosition.showNative. */
    default void onLoad(Position position, List<?> adData, com.ads.admob.bean.NativeShowRequest showRequest) { }

    default void onLoadded() { }

    default void onShow() { }

    default void onPlay() { }

    default void onStartPlay() { }

    default void onExposure(Position position) { }

    default void onClick() { }

    default void onClicked() { }

    default void onClose() { }

    default void onClose(boolean rewarded) { }

    default void onDismiss() { }

    default void onFinish() { }

    default void onComplete() { }

    default void onReward() { }

    default void onViewCompletion() { }

    default void onVideoReady() { }

    default void onVideoComplete() { }
}
