/*
 * Drives one feed ad slot through the SDK in two ways: biddingLoad enters a bidding round and
 * reports to AdBiddingHelper, while load runs a waterfall step that feeds the results vector and
 * then either calls loadNext or tells the listener onFail. Both check, in order, the code ID,
 * position initialization, the request limit and the show limit. They then ask the SDK for one ad,
 * with a callback that writes the view, price and state back into this object. The interaction
 * listeners read stepDone, cacheMap and the price from here. biddingShow hands this position to
 * the listener, and showFeed moves the loaded view into a container on the main thread.
 */
package bannerads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;
import com.ads.admob.utils.ValueUtils;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.Vector;

import registry.AdPositionRegistry;
import model.AdRequest;
import model.PositionConfig;
import bidding.AdBiddingHelper;
import report.AdReporter;

/**
 * 快手flow广告位
 */
public class KsFeedPosition extends Position implements FeedPosition {
    /**
     * Set by both load paths from their config and passed to every report.
     */
    public String positionId;
    /**
     * Assigned only by biddingLoad, after resolveConfig; load uses the request's own config and
     * leaves this field as it was.
     */
    public PositionConfig positionConfig;
    // 竞价入参
    public AdRequest adRequest;


    /**
     * Neither biddingLoad nor load resets these flags, so once set they stay set for later loads
     * of this object.
     */
    public boolean[] stepDone = {false, false, false, false, false, false};// [1]已展现 [2]已点击 [4]已通知失败
    /**
     * Cleared before each SDK request; FeedLoadCallback sets it, so a load moves on with loadNext
     * at most once per request.
     */
    public boolean retried = false;
    /**
     * Holds the single view from the SDK. container is where showFeed last attached it, so the
     * next show can detach it first.
     */
    public View feedView;
    public ViewGroup container;

    /**
     * Start of the latest biddingLoad that got past the code ID check; the bidding callback and
     * its listener use it in their reports.
     */
    public Date loadTime;
    /**
     * Recreated in each load just before checkShowLimit, and null until a load first reaches that
     * check.
     */
    public java.util.concurrent.ConcurrentHashMap<String, Object> cacheMap = null;

    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig positionConfig) {
        adRequest.prepare();
        String requestKey = adRequest.getRequestKey();

        String requestTag = adRequest.getRequestTag();

        final Activity activity = adRequest.getContext();
        // The resolved config replaces the argument, and every later step uses it, including the
        // SDK code ID.
        positionConfig = AdReporter.resolveConfig(adRequest, positionConfig, this);
        // These fields are set before any check, so a failed bid still carries its position and
        // SDK type.
        this.positionId = positionConfig.getPositionId();

        this.sdkType = positionConfig.getSdkType();

        this.positionConfig = positionConfig;

        this.adRequest = adRequest;

        // 该类型代码位ID没有申请，请联系管理员
        if (positionConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_该类型代码位ID没有申请，请联系管理员");

            // Each failure branch sets the message and state -1, then signals the bidding helper
            // once before returning; this branch sends no report.
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else AdBiddingHelper
                    .onSecondaryBidReturned(adRequest);
            return;
        }

        // This is set only after the code ID check, so an empty code ID keeps the previous
        // loadTime.
        Date requestTime = new Date();
        loadTime = requestTime;

        // 未初始化
        if (!AdPositionRegistry.getInitializedIds(activity)
                .contains(positionConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___PositionInitState_load___未初始化");
            biddingFailMsg = "请求失败，未初始化";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else AdBiddingHelper
                    .onSecondaryBidReturned(adRequest);
            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "请求失败，未初始化", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }

        // 请求
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, requestTime);
        // checkRequestLimit returns -1 when a request is allowed, otherwise the seconds to wait;
        // for example, 30 yields a message asking to retry in 30 seconds.
        if (-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_超过请求次数，请" + requestWaitSeconds + "秒后再试");

            biddingFailMsg = "超过请求次数，请" + requestWaitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else AdBiddingHelper
                    .onSecondaryBidReturned(adRequest);
            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }
        // 展示
        cacheMap = new java.util.concurrent.ConcurrentHashMap<>();

        // The fresh cacheMap goes in here and later to recordShow, so the limit check and the show
        // count share one map.
        int showWaitSeconds = AdReporter.checkShowLimit(activity, positionConfig, requestTime, cacheMap);
        if (-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_超过展现次数，请" + showWaitSeconds + "秒后再试");

            biddingFailMsg = "超过展现次数，请" + showWaitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else AdBiddingHelper
                    .onSecondaryBidReturned(adRequest);
            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }

        retried = false;

        // adNum(1) asks for a single ad, which is why the callback reads only the first entry of
        // the list.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(positionConfig
                .getCodeId())).adNum(1).build();

        com.kwad.sdk.api.KsLoadManager loadManager = com.kwad.sdk.api.KsAdSDK.getLoadManager();
        if (null == loadManager) {
            // Without an SDK loader the bid fails with a cleared message and no report.
            biddingFailMsg = "";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else AdBiddingHelper
                    .onSecondaryBidReturned(adRequest);
            return;
        }

        // The result arrives later in ConfigFeedLoadCallback, which sets the state, price and view
        // on this object.
        loadManager.loadConfigFeedAd(scene, new ConfigFeedLoadCallback(this, positionConfig, adRequest, activity, requestTag, requestKey));
    }

    @Override
    public void biddingShow(Activity activity) {
        // The state becomes 2 before the null check, so it changes even when no request is stored.
        biddingState = 2;

        // Of the two load paths, only biddingLoad assigns adRequest, so this returns early if no
        // bidding load has run.
        if (adRequest == null) return;
        adRequest.getListener().onLoad(this);
    }

    /**
     * Waterfall path. With a callback, failures move on through loadNext. Without one, they report
     * onFail, except on a missing load manager.
     */
    @Override
    public void load(final AdRequest adRequest, final AdBiddingHelper.LoadCallback loadCallback, final Vector<Integer> results) {
        adRequest.prepare();
        String requestKey = adRequest.getRequestKey();

        String requestTag = adRequest.getRequestTag();

        final Activity activity = adRequest.getContext();
        // The config comes from the request itself; this.positionConfig and loadTime are left
        // unchanged here.
        final PositionConfig positionConfig = adRequest.getPositionConfig();
        this.positionId = positionConfig.getPositionId();

        this.sdkType = positionConfig.getSdkType();

        // 该类型代码位ID没有申请，请联系管理员
        if (positionConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_该类型代码位ID没有申请，请联系管理员");

            // Each early exit adds one entry to results, then either moves to the next step or
            // fails the request.
            results.add(1);

            if (loadCallback != null) loadCallback.loadNext(); else adRequest
                    .getListener()
                    .onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }

        Date requestTime = new Date();
        // 未初始化
        if (!AdPositionRegistry.getInitializedIds(activity)
                .contains(positionConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___PositionInitState_load___未初始化");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.loadNext();
            } else {
                adRequest.getListener().onFail("请求失败，未初始化");
            }
            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "请求失败，未初始化", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }

        // 请求
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, requestTime);
        // Same rule as in biddingLoad: -1 means the request may go ahead.
        if (-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_超过请求次数，请" + requestWaitSeconds + "秒后再试");
            results.add(1);
            if (loadCallback != null) loadCallback.loadNext(); else adRequest
                    .getListener()
                    .onFail("超过请求次数，请" + requestWaitSeconds + "秒后再试");

            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }
        // 展示
        cacheMap = new java.util.concurrent.ConcurrentHashMap<>();

        // As in biddingLoad, the new cacheMap is shared between this check and the later show
        // count.
        int showWaitSeconds = AdReporter.checkShowLimit(activity, positionConfig, requestTime, cacheMap);
        if (-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process
                    .myPid() + "___loadFeed_KsFeed_超过展现次数，请" + showWaitSeconds + "秒后再试");
            results.add(1);
            if (loadCallback != null) loadCallback.loadNext(); else adRequest
                    .getListener()
                    .onFail("超过展现次数，请" + showWaitSeconds + "秒后再试");

            AdReporter.report(adRequest, positionId, biddingPrice, requestTime, activity, requestTag, positionConfig
                    .getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试", requestKey, adRequest.getReportExtra(), positionConfig
                    .getCodeId());
            return;
        }

        // Cleared so that FeedLoadCallback may call loadNext once for this request.
        retried = false;

        KsScene scene = new KsScene.Builder(ValueUtils.getLong(positionConfig
                .getCodeId())).adNum(1).build();

        com.kwad.sdk.api.KsLoadManager loadManager = com.kwad.sdk.api.KsAdSDK.getLoadManager();
        if (null == loadManager) {
            if (loadCallback != null) loadCallback.loadNext();
            // Here results is added after loadNext, the reverse of the other early exits.
            results.add(1);
            return;
        }

        // requestTime goes to the callback, so its 6-second window and its reports are measured from here.
        loadManager.loadConfigFeedAd(scene, new FeedLoadCallback(this, results, loadCallback, adRequest, requestTime, activity, requestTag, positionConfig, requestKey));
    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }

    @Override
    public com.ads.admob.enums.SdkEnum getBiddingSdkEnum() {
        // Needs biddingLoad to have run, since only it assigns positionConfig.
        return com.ads.admob.enums.SdkEnum.get(positionConfig.getSdkType());
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    public int biddingPrice = -1;// -1没有报价

    @Override
    public void setBidEcpm(int winnerPrice, int secondPrice, com.ads.admob.enums.SdkEnum winnerSdk) {
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }

    /**
     * 0 before any bid, 1 after a successful bidding load, -1 after a failed one, and 2 once
     * biddingShow runs.
     */
    public int biddingState = 0;

    /**
     * Filled by biddingLoad's own checks and by ConfigFeedLoadCallback, and read through
     * getBiddingFailMsg.
     */
    public String biddingFailMsg = "";

    @Override
    public void showFeed(final Activity activity, final ViewGroup container) {
        // Nothing is shown until a load callback has stored a view.
        if (null == feedView) return;
        // The shared main-thread handler is created on first use, and the view move is posted to
        // it so that it runs on the main thread.
        if (AdmobManager.handlerMain == null) AdmobManager.handlerMain = new Handler(Looper
                .getMainLooper());
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // 先从之前的容器中移除，再加入新容器
                if (null != KsFeedPosition.this.container) KsFeedPosition.this.container.removeView(feedView);
                // ViewGroup.addView throws IllegalStateException if the view still has a parent,
                // which is why it is removed first here and why the load callbacks reject a view
                // that already has a parent.
                container.addView(feedView);
                // Recorded after adding, so the next show removes the view from here; showing
                // twice into the same container removes the view and then adds it back.
                KsFeedPosition.this.container = container;
            }
        });
    }
}
