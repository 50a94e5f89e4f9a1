/*
 * Carries one app ad request from AdmobManager.load through the bidding helper into each network
 * position. The app builds it with an activity, a code id and a listener, then sets the public
 * fields. forPosition makes shallow copies, so every copy shares the request id, the failedIndexes
 * vector and the container. Each copy still holds its own config, round, index and listener.
 * Groups of getters read the same field under different names.
 */
package model;

import android.app.Activity;
import android.os.Process;
import android.view.ViewGroup;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import bidding.AdBiddingHelper;
import registry.AdPositionRegistry;

/**
 * One ad request of the app: its ad code id, what the networks need, and its one listener. The
 * bidding helper hands each position its own copy holding that position's config; every listener
 * getter returns the one listener. The positions read the same values under several names.
 */
public class AdRequest implements Cloneable {
    /**
     * Also what AdmobManager.load hands to AppHolder, which keeps its application context.
     */
    public final Activity context;
    /** The app's ad code id, the key of its config. */
    public final String codeId;
    /**
     * Random per request and carried over by clone, so every position copy reports the same id.
     */
    public final String requestId = UUID.randomUUID().toString();
    /**
     * Not final because forPosition replaces it on each copy.
     */
    public RequestListener listener;
    public String userId = "";
    public String extra = "";
    /** Ad size in dp; 0 or less means wrap content. */
    public int width;
    public int height;
    public ViewGroup container;
    public int orientation = com.ads.admob.AdmobManager.Orientation.VIDEO_VERTICAL;
    /** 1: play muted. */
    public int muteMode = 1;
    public int mediaExtraMode = AdSettings.MODE_DEFAULT;
    public boolean playNow = true;
    public int adCount = 1;
    /** Milliseconds a splash may take to load. */
    public int timeout = 5000;
    /**
     * Stamped at construction and again by every prepare-style call.
     */
    public Date startDate = new Date();
    /**
     * A Vector, so its writes are synchronized; every copy holds this same Vector, so all
     * positions' entries land in one list.
     */
    public final Vector<Integer> failedIndexes = new Vector<>();

    /** Set on a position's copy: its config, and where it stands in the helper's round. */
    public PositionConfig positionConfig;
    public AdBiddingHelper.Round round;
    /**
     * Stays -1 on the app's own request; a copy gets its place in the round.
     */
    public int index = -1;
    /** Set on the app's request once a position is chosen to show. */
    public com.ads.admob.bean.Position position;

    public AdRequest(Activity context, String codeId, RequestListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** A copy for one position of a round, with that position's config and listener. */
    public AdRequest forPosition(AdBiddingHelper.Round round, int index, PositionConfig config, RequestListener listener) {
        try {
            // Object.clone copies fields one level deep, so codeId, requestId and failedIndexes
            // are the same objects on the copy.
            AdRequest copy = (AdRequest) clone();
            copy.round = round;
            copy.index = index;
            copy.positionConfig = config;
            copy.listener = listener;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Marks the start of a position's load; returns its time. */
    public Date prepare() {
        startDate = new Date();
        return startDate;
    }

    /**
     * reset, prepareLoad and getStartDate all go through prepare, so each call moves startDate to
     * now and returns that time.
     */
    public Date reset() {
        return prepare();
    }

    public Date prepareLoad() {
        return prepare();
    }

    public Date getStartDate() {
        return prepare();
    }

    /**
     * Read at call time: the pid of the app's process, and the id of whichever thread calls
     * getTid.
     */
    public int getProcessId() {
        return Process.myPid();
    }

    public long getTid() {
        return Thread.currentThread().getId();
    }

    /**
     * Returns 0 on the app's request, where positionConfig is null; on a copy, it returns the
     * config's biddingType.
     */
    public int getMode() {
        return positionConfig == null ? 0 : positionConfig.biddingType;
    }

    /**
     * Looked up in the registry by codeId on each call, not stored.
     */
    public String getAdType() {
        return AdPositionRegistry.getAdType(codeId);
    }

    /**
     * All these names return the same failedIndexes Vector, so an entry added through one shows
     * through all, getNativePositions included.
     */
    public Vector<Integer> getLoadRecords() {
        return failedIndexes;
    }

    public Vector<Integer> getFailedIndexes() {
        return failedIndexes;
    }

    public Vector<Integer> getTags() {
        return failedIndexes;
    }

    public Vector<Integer> getErrorCodes() {
        return failedIndexes;
    }

    public Vector<Integer> getAdIds() {
        return failedIndexes;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Null on the app's request; the three names read the same config.
     */
    public PositionConfig getPositionConfig() {
        return positionConfig;
    }

    public PositionConfig getConfig() {
        return positionConfig;
    }

    public PositionConfig getSlotConfig() {
        return positionConfig;
    }

    // ---- the request id
    public String getRequestId() {
        return requestId;
    }

    public String getReqId() {
        return requestId;
    }

    public String getTraceId() {
        return requestId;
    }

    public String getOrderNo() {
        return requestId;
    }

    public String getRequestKey() {
        return requestId;
    }

    public String getCacheKey() {
        return requestId;
    }

    public String getFlowId() {
        return requestId;
    }

    public String getInterfaceLogId() {
        return requestId;
    }

    public String getAdLogId() {
        return requestId;
    }

    // ---- the app's ad code id
    public String getCodeId() {
        return codeId;
    }

    public String getAdCodeId() {
        return codeId;
    }

    public String getMyCodeId() {
        return codeId;
    }

    public String getAdUnitId() {
        return codeId;
    }

    public String getSlotId() {
        return codeId;
    }

    public String getAdSlotId() {
        return codeId;
    }

    public String getPlacementId() {
        return codeId;
    }

    public String getAdId() {
        return codeId;
    }

    public String getTag() {
        return codeId;
    }

    public String getMsgTag() {
        return codeId;
    }

    public String getRequestTag() {
        return codeId;
    }

    public String getSessionId() {
        return codeId;
    }

    public String getScene() {
        return codeId;
    }

    public String getSceneCode() {
        return codeId;
    }

    public String getShowScene() {
        return codeId;
    }

    public String getUiId() {
        return codeId;
    }

    public String getGroupId() {
        return codeId;
    }

    public String getSlotKey() {
        return codeId;
    }

    public String getSlotName() {
        return codeId;
    }

    public String getPlacement() {
        return codeId;
    }

    public String getCallbackType() {
        return codeId;
    }

    public String getCallbackKey() {
        return codeId;
    }

    // ---- the app id the platform knows
    public String getAppId() {
        return AdPositionRegistry.appId;
    }

    public String getAppKey() {
        return AdPositionRegistry.appId;
    }

    public String getPlatformId() {
        return AdPositionRegistry.appId;
    }

    public String getUserId() {
        return userId;
    }

    // ---- the app's extra for the network and the reports
    public String getExtraInfo() {
        return extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getReportExtra() {
        return extra;
    }

    public String getReportParam() {
        return extra;
    }

    public int getMediaExtraMode() {
        return mediaExtraMode;
    }

    /**
     * Same value as getMediaExtraMode.
     */
    public int getExtraInfoMode() {
        return mediaExtraMode;
    }

    // ---- size, container and playback
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The image size is the ad size: these return width and height unchanged.
     */
    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    /**
     * Returns width widened to float, so 300 gives 300.0.
     */
    public float getAdWidth() {
        return width;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Three names that return the int muteMode as it is, not as a boolean.
     */
    public int getMuteMode() {
        return muteMode;
    }

    public int getMute() {
        return muteMode;
    }

    public int getAutoPlayMuted() {
        return muteMode;
    }

    public boolean isPlayNow() {
        return playNow;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public Vector<Integer> getNativePositions() {
        return failedIndexes;
    }

    // ---- whether the app hears this request's events
    public boolean hasListener() {
        return listener != null;
    }

    public boolean isBidding() {
        return listener != null;
    }

    public boolean isCallbackEnabled() {
        return listener != null;
    }

    public boolean isNotifyEnabled() {
        return listener != null;
    }

    // ---- the one listener
    public RequestListener getListener() {
        return listener;
    }

    public RequestListener getSplashListener() {
        return listener;
    }

    public RequestListener getRewardListener() {
        return listener;
    }

    public RequestListener getInteractionListener() {
        return listener;
    }

    public RequestListener getInterstitialListener() {
        return listener;
    }

    public RequestListener getInterstitialCallback() {
        return listener;
    }

    public RequestListener getRewardVideoCallback() {
        return listener;
    }

    public RequestListener getFeedListener() {
        return listener;
    }

    public RequestListener getFeedCallback() {
        return listener;
    }

    public RequestListener getDrawFeedListener() {
        return listener;
    }

    public RequestListener getFailListener() {
        return listener;
    }

    public RequestListener getAdListener() {
        return listener;
    }

    public RequestListener getCallback() {
        return listener;
    }
}
