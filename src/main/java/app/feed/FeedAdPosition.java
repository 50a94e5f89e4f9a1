/*
 * Represents one feed ad slot backed by the SAAlliance express feed SDK and supports a bidding
 * flow and a fallback flow. biddingLoad checks the position id, initialization, the request limit
 * and the exposure limit in that order. The first failing check records state -1 and a failure
 * message; otherwise it starts a load whose result lands in BiddingLoadListener, and biddingShow
 * later marks the position shown and hands it to the request's listener. load runs the same checks
 * for a fallback request, answers failures through a LoadCallback or the listener's onFail, and
 * delegates to FeedLoadListener; showFeed then moves the rendered view into a container on the
 * main thread. The listeners write price, view, state, flags and failMsg back into this object
 * through the static accessors, and the bidding getters read them.
 */
package app.feed;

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
import com.ads.admob.enums.SdkEnum;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;

import bidding.AdBiddingHelper;
import bidding.AdBiddingHelper.LoadCallback;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FeedAdPosition extends Position implements FeedPosition {

    @Override
    public void setBidEcpm(int ecpm, int winPrice, SdkEnum winSdk) {

    }
    /**
     * Position key copied from the config at load time and sent as the report's position id.
     */
    public String posId;
    /**
     * Starts at -1 and is replaced by the computed price on render success.
     */
    public int price;
    /**
     * Rendered view from the SDK; showFeed does nothing while it is null.
     */
    public View adView;
    // 一次性上报标记：[1] 展现，[2] 点击，[4] 失败
    public boolean[] reportedFlags = { false, false, false, false, false, false };
    /**
     * Allows at most one fallback retry per load; it is reset to false just before each SDK load.
     */
    public boolean retryUsed = false;
    /**
     * Container the view was last added to, so showFeed can detach the view before adding it
     * elsewhere.
     */
    public ViewGroup container;
    /**
     * Set before the limit checks in biddingLoad and used by those checks and by every bidding
     * report.
     */
    public Date requestTime;
    public SAAllianceAd expressAd;
    /**
     * Config from the last biddingLoad; getBiddingSdkEnum dereferences it, so that getter needs
     * biddingLoad to have run.
     */
    public PositionConfig bidConfig;
    /**
     * Request from the last biddingLoad; biddingShow returns early while this is null.
     */
    public AdRequest adSlot;
    public String failMsg;
    // 竞价状态：0 初始，1 加载成功，2 已展现，-1 失败
    public int state;
    /**
     * Created fresh for each load that passes the request-limit check, filled by
     * checkExposureLimit and passed to releaseExtras on the first show.
     */
    public ConcurrentHashMap<String, Object> extras;

    public FeedAdPosition() {
        extras = null;
        state = 0;
        price = -1;
        failMsg = "";
    }

    /**
     * These static accessors let the listener classes update the position; each setter returns the
     * value it stored.
     */
    public static int setPrice(FeedAdPosition position, int price) {
        position.price = price;
        return price;
    }

    public static View setAdView(FeedAdPosition position, View adView) {
        position.adView = adView;
        return adView;
    }

    public static ViewGroup setContainer(FeedAdPosition position, ViewGroup container) {
        position.container = container;
        return container;
    }

    public static String getPosId(FeedAdPosition position) {
        return position.posId;
    }

    public static String setFailMsg(FeedAdPosition position, String failMsg) {
        position.failMsg = failMsg;
        return failMsg;
    }

    public static int getPrice(FeedAdPosition position) {
        return position.price;
    }

    public static int setState(FeedAdPosition position, int state) {
        position.state = state;
        return state;
    }

    public static ConcurrentHashMap<String, Object> getExtras(FeedAdPosition position) {
        return position.extras;
    }

    public static View getAdView(FeedAdPosition position) {
        return position.adView;
    }

    public static Date getRequestTime(FeedAdPosition position) {
        return position.requestTime;
    }

    public static ViewGroup getContainer(FeedAdPosition position) {
        return position.container;
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public int getBiddingPrice() {
        return price;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Throws NullPointerException if biddingLoad has not run, because bidConfig is only set
        // there.
        return SdkEnum.get(bidConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return state;
    }

    /**
     * 竞价类型的广告加载
     *
     * @param request        广告请求
     * @param positionConfig 代码位配置
     */
    @Override
    public void biddingLoad(final AdRequest request, PositionConfig positionConfig) {
        // The request is reset before any of its values are read for this load.
        request.reset();
        final String placementId = request.getPlacementId();
        final String flowId = request.getFlowId();
        final Activity activity = request.getContext();
        // From here on, the prepared config is used in place of positionConfig, including for the
        // SDK position id and the bid type.
        PositionConfig config = AdReporter.prepareConfig(request, positionConfig, this);
        posId = config.getPosKey();
        sdkType = config.getSdkType();
        bidConfig = config;
        adSlot = request;
        // This branch fails without a load report, and requestTime is not set on this path.
        if (config.getPosId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBiddingFail(request);
            } else {
                AdBiddingHelper.notifyFeedFail(request);
            }
        } else {
            // Taken once and shared by both limit checks and every report of this load.
            requestTime = new Date();
            // Only position keys registered as initialized for this activity may load.
            if (!AdPositionRegistry.getInitialized(activity).contains(config.getPosKey())) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
                failMsg = "请求失败，未初始化";
                state = -1;
                if (config.getBidType() == 1) {
                    AdBiddingHelper.notifyBiddingFail(request);
                } else {
                    AdBiddingHelper.notifyFeedFail(request);
                }
                AdReporter.reportLoad(request, posId, this.price, this.requestTime, activity, flowId,
                        config.getSdkType(), "7", "请求失败，未初始化", placementId, request.getRequestId(),
                        config.getPosId());
            } else {

                // A result of -1 means the load may go ahead; any other value is the wait in
                // seconds used in the message, e.g. 30 gives "超过请求次数，请30秒后再试".
                int waitSeconds = AdReporter.checkLoadLimit(activity, config, this.requestTime);
                if (-1 != waitSeconds) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_超过请求次数，请" + waitSeconds + "秒后再试");
                    failMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
                    state = -1;
                    if (config.getBidType() == 1) {
                        AdBiddingHelper.notifyBiddingFail(request);
                    } else {
                        AdBiddingHelper.notifyFeedFail(request);
                    }
                    AdReporter.reportLoad(request, posId, this.price, this.requestTime, activity, flowId,
                            config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", placementId, request.getRequestId(),
                            config.getPosId());
                } else {
                    // A new map for each load, so extras from an earlier load are not carried
                    // over.
                    this.extras = new ConcurrentHashMap<String, Object>();
                    waitSeconds = AdReporter.checkExposureLimit(activity, config, this.requestTime, this.extras);
                    if (-1 != waitSeconds) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_超过展现次数，请" + waitSeconds + "秒后再试");
                        failMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
                        state = -1;
                        if (config.getBidType() == 1) {
                            AdBiddingHelper.notifyBiddingFail(request);
                        } else {
                            AdBiddingHelper.notifyFeedFail(request);
                        }
                        AdReporter.reportLoad(request, posId, this.price, this.requestTime, activity, flowId,
                                config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试",
                                placementId, request.getRequestId(), config.getPosId());
                    } else {
                        // Cleared before the load so the listeners' single fallback retry is
                        // available again.
                        retryUsed = false;
                        SAAllianceAdParams weakSAParams = new SAAllianceAdParams();
                        weakSAParams.setPosId(config.getPosId());
                        // Muted only when the request's mute mode is exactly 1; any other value
                        // loads unmuted.
                        boolean autoMute = request.getMuteMode() == 1;
                        weakSAParams.setMute(autoMute);

                        weakSAParams.setImageAcceptedWidth(request.getImageWidth());
                        weakSAParams.setImageAcceptedHeight(request.getImageHeight());
                        expressAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
                        // Nothing else is set here; state and price change only when
                        // BiddingLoadListener or BiddingInteractionListener calls back.
                        expressAd.loadSAExpressFeedAd(weakSAParams, null, new BiddingLoadListener(this, config, request, activity, flowId, placementId));
                    }
                }
            }
        }
    }

    /**
     * 竞价类型的广告展现
     *
     * @param activity 展现的父活动
     */
    @Override
    public void biddingShow(Activity activity) {
        // State becomes 2 even when adSlot is null and the method returns early.
        state = 2;
        if (null == adSlot) {
            return;
        }
        // The position itself is passed to onLoad, so the listener can read its view, price and
        // state.
        adSlot.getListener().onLoad(this);
    }

    /**
     * 托底类型的广告加载
     *
     * @param request         广告请求
     * @param loadCallback    加载回调
     * @param callbackRecords 回调记录
     */
    @Override
    public void load(final AdRequest request, final LoadCallback loadCallback, final Vector<Integer> callbackRecords) {
        // Failures go to loadCallback.onFallback when a callback exists, otherwise to the
        // listener's onFail.
        request.reset();
        final String placementId = request.getPlacementId();
        final String flowId = request.getFlowId();
        final Activity activity = request.getContext();
        // Unlike biddingLoad, the config comes straight from the request without prepareConfig,
        // and state and failMsg are not updated on failure.
        PositionConfig positionConfig = request.getPositionConfig();
        posId = positionConfig.getPosKey();
        sdkType = positionConfig.getSdkType();
        if (positionConfig.getPosId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_该类型代码位ID没有申请，请联系管理员");
            // Each failure path adds one entry to callbackRecords before answering.
            callbackRecords.add(1);
            if (null != loadCallback) {
                loadCallback.onFallback();
            } else {
                request.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
        } else {
            // Local to this call and passed to FeedLoadListener, which measures the retry window
            // from it; requestTime is not touched.
            final Date requestStart = new Date();
            if (!AdPositionRegistry.getInitialized(activity).contains(positionConfig.getPosKey())) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
                callbackRecords.add(1);
                if (null != loadCallback) {
                    loadCallback.onFallback();
                } else {
                    request.getListener().onFail("请求失败，未初始化");
                }
                AdReporter.reportLoad(request, posId, this.price, requestStart, activity, flowId,
                        positionConfig.getSdkType(), "7", "请求失败，未初始化", placementId, request.getRequestId(),
                        positionConfig.getPosId());
            } else {

                // Same rule as in biddingLoad: -1 means allowed, and any other value is the wait
                // in seconds.
                int waitSeconds = AdReporter.checkLoadLimit(activity, positionConfig, requestStart);
                if (-1 != waitSeconds) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_超过请求次数，请" + waitSeconds + "秒后再试");
                    callbackRecords.add(1);
                    if (null != loadCallback) {
                        loadCallback.onFallback();
                    } else {
                        request.getListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
                    }
                    AdReporter.reportLoad(request, posId, this.price, requestStart, activity, flowId,
                            positionConfig.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", placementId, request.getRequestId(),
                            positionConfig.getPosId());
                } else {

                    this.extras = new ConcurrentHashMap<String, Object>();
                    waitSeconds = AdReporter.checkExposureLimit(activity, positionConfig, requestStart, this.extras);
                    if (-1 != waitSeconds) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_超过展现次数，请" + waitSeconds + "秒后再试");
                        callbackRecords.add(1);
                        if (null != loadCallback) {
                            loadCallback.onFallback();
                        } else {
                            request.getListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
                        }
                        AdReporter.reportLoad(request, posId, this.price, requestStart, activity, flowId,
                                positionConfig.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试",
                                placementId, request.getRequestId(), positionConfig.getPosId());
                    } else {
                        retryUsed = false;

                        SAAllianceAdParams weakSAParams = new SAAllianceAdParams();
                        weakSAParams.setPosId(positionConfig.getPosId());
                        boolean autoMute = request.getMuteMode() == 1;
                        weakSAParams.setMute(autoMute);

                        weakSAParams.setImageAcceptedWidth(request.getImageWidth());
                        weakSAParams.setImageAcceptedHeight(request.getImageHeight());
                        expressAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
                        // The listener receives loadCallback, requestStart and callbackRecords, so
                        // it can answer a later failure the same way these checks do.
                        expressAd.loadSAExpressFeedAd(weakSAParams, null, new FeedLoadListener(this, loadCallback, request, requestStart, activity, flowId, positionConfig, placementId, callbackRecords));
                    }
                }
            }
        }
    }

    /**
     * 托底类型的广告展现
     *
     * @param activity  展现的父活动
     * @param container 展现的父容器
     */
    @Override
    public void showFeed(final Activity activity, final ViewGroup container) {
        // Nothing can be shown until FeedInteractionListener has stored a rendered view.
        if (null == this.adView) {
            return;
        }
        // The shared main-thread handler is created on first use.
        if (null == AdmobManager.handlerMain) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        // Android view changes must happen on the main thread, so the move is posted rather than
        // done inline.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (null != FeedAdPosition.this.container) {
                    // Android refuses to add a view that already has a parent, so the view is
                    // first detached from the container it was last placed in; showing again in
                    // the same container removes it and then re-adds it.
                    FeedAdPosition.this.container.removeView(FeedAdPosition.this.adView);
                }
                container.addView(FeedAdPosition.this.adView);
                // Recorded so the next showFeed call can detach the view from here.
                FeedAdPosition.this.container = container;
            }
        });
    }

}
