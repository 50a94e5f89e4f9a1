/*
 * Wraps a Baidu native express feed ad as an ad position with two load paths. biddingLoad records
 * its outcome in mBiddingState, mBiddingPrice and mBiddingFailMsg, then tells AdBiddingHelper that
 * the load has finished; the getters at the end expose those fields. load instead reports straight
 * to a LoadCallback or to the request's feed listener. Both paths run the same gates in order
 * (unit id present, position initialized, request limit, show limit) before asking
 * BaiduNativeManager for ads, and both keep the first returned response and its view. showFeed
 * later moves that view into a container on the main thread.
 */
package ads.bidding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class BaiduFeedPosition extends Position implements FeedPosition {
    /**
     * Express view of the first response from the latest successful load; stays null until then,
     * and showFeed does nothing while it is null.
     */
    public View feedView;
    /**
     * Container that feedView was last added to, so the next showFeed can detach the view from it
     * before adding it elsewhere.
     */
    public ViewGroup container;

    public Date requestTime;
    public String adSlotId;
    public boolean[] flags = {false, false, false, false, false, false};
    public boolean isLoading = false;

    public BaiduNativeManager nativeManager;
    public ExpressResponse mExpressResponse;

    /**
     * Replaced with a fresh map on each load just before the show-limit check, which receives it.
     */
    public ConcurrentHashMap<String, Object> requestParams = null;

    public PositionConfig mSlotConfig;
    /**
     * 0 before any result, -1 after a failed gate or SDK failure, 1 after a successful bidding
     * load, 2 once biddingShow has run.
     */
    public int mBiddingState = 0;
    /**
     * Stays -1 unless a loaded response's eCPM level parses as an int; the current value is also
     * sent in every failure report.
     */
    public int mBiddingPrice = -1;
    public String mBiddingFailMsg = "";

    /**
     * Does nothing until a load has produced feedView. The work is posted to the main looper, and
     * AdmobManager.handlerMain is created on first use if no handler exists yet.
     */
    @Override
    public void showFeed(Activity activity, ViewGroup container) {
        if (feedView != null) {
            if (AdmobManager.handlerMain == null)
                AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
            AdmobManager.handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // An Android view can have only one parent, so the view is detached from the
                    // previous container before it is added to the new one. Otherwise a second
                    // showFeed call would throw.
                    if(getContainer()!=null)
                        getContainer().removeView(feedView);
                    container.addView(feedView);
                    // The container here is the method parameter, not the field; storing it lets
                    // the next call detach the view from it.
                    setContainer(container);
                }
            });

        }
    }

    public void setContainer(ViewGroup container){
        this.container = container;
    }

    public ViewGroup getContainer(){
        return container;
    }

    /**
     * Bidding load: every outcome, whether a gate failure or an SDK callback, sets the state
     * fields first and then calls finishBiddingLoad when biddingType is 1, or finishNormalLoad for
     * any other value.
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig config) {
        request.prepare();
        String codeId = request.getCodeId();
        String reqId = request.getRequestId();
        Activity context = request.getContext();
        // The resolved config is kept in mSlotConfig because getBiddingSdkEnum reads it later.
        PositionConfig cfg = AdReporter.resolveBiddingConfig(request, config, this);
        adSlotId = cfg.getPositionId();
        sdkType = cfg.getSdkType();
        mSlotConfig = cfg;
        // A missing unit id fails at once. This is the only gate here that sends no report through
        // AdReporter.reportRequest.
        if (cfg.getUnitId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_该类型代码位ID没有申请，请联系管理员");
            mBiddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            return;
        }
        // Stamped only after the unit-id check. The limit checks and all later reports use this
        // time.
        requestTime = new Date();

        //检查状态
        if (!AdPositionRegistry.getInitializedIds(context).contains(cfg.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___" + "PositionInitState_load___未初始化");
            mBiddingFailMsg = "请求失败，未初始化";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            // Every failure report in this class passes the same "7" argument along with the
            // failure message.
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice,
                    requestTime, context, reqId, cfg.getSdkType(),
                    "7", "请求失败，未初始化", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }
        // -1 means the limit allows the request. Any other value is the wait in seconds, put into
        // the message; for example, a return of 30 yields a message asking to retry after 30
        // seconds.
        int waitSeconds = AdReporter.checkRequestLimit(context, cfg, requestTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_超过请求次数，请" + waitSeconds + "秒后再试");
            mBiddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice,
                    requestTime, context, reqId, cfg.getSdkType(),
                    "7", "超过请求次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        // A new map for each attempt, so values from an earlier request do not reach
        // checkShowLimit.
        requestParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(context, cfg, requestTime, requestParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_超过展现次数，请" + waitSeconds + "秒后再试");
            mBiddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context,reqId, cfg.getSdkType(),
                    "7", "超过展现次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        isLoading = false;

        BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // An empty or null list is routed through onNoAd with code -1 and an empty
                // message, so it ends in onNativeFail. The failure text then ends in "code-1,"
                // with nothing after the comma.
                if (list == null || list.isEmpty()) {
                    onNoAd(-1, "", null);
                    return;
                }
                // Only the first response is used; any others are ignored.
                mExpressResponse = list.get(0);
                feedView = mExpressResponse.getExpressAdView();
                try {
                    // parseInt also throws NumberFormatException for a null or empty level, so
                    // both fall back to -1. A level of "120" gives a price of 120.
                    mBiddingPrice = Integer.parseInt(mExpressResponse.getECPMLevel());
                } catch (NumberFormatException exception) {
                    mBiddingPrice = -1;
                }
                // The price is set before the state and the finish call, so it is already in place
                // when the helper is told the load succeeded.
                mBiddingState = 1;
                if(cfg.getBiddingType()==1) {
                    AdBiddingHelper.finishBiddingLoad(request);
                } else {
                    AdBiddingHelper.finishNormalLoad(request);

                }
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse response) {
                // The message is a fixed prefix followed by the SDK code, a comma and the SDK
                // message.
                mBiddingFailMsg = "广告请求失败:code" + code + "," + message;
                mBiddingState = -1;
                if(cfg.getBiddingType()==1) {
                    AdBiddingHelper.finishBiddingLoad(request);
                } else {
                    AdBiddingHelper.finishNormalLoad(request);

                }
                AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context,
                        reqId, cfg.getSdkType(), "7",
                        mBiddingFailMsg, codeId, request.getExtraInfo() , cfg.getUnitId());
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse response) {
                onNativeFail(code, message, response);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        };
        // A new manager is built on every call and replaces any earlier one held in nativeManager.
        nativeManager = new BaiduNativeManager(context, cfg.getUnitId());
        nativeManager.loadExpressAd(new RequestParameters.Builder().build(), listener);
    }

    /**
     * Marks the position as shown even when nothing was loaded. Rendering happens only if a
     * response exists; the view is attached separately by showFeed.
     */
    @Override
    public void biddingShow(Activity activity) {
        mBiddingState = 2;
        if (null == mExpressResponse) {
            return;
        }

        mExpressResponse.render();
    }

    /**
     * Non-bidding load. Failures go to the callback when one is given, otherwise to the feed
     * listener. results gets 1 only on the empty-id and limit failures, not on the
     * uninitialized or asynchronous failures.
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.prepare();
        String codeId = request.getCodeId();
        String reqId = request.getRequestId();
        Activity context = request.getContext();
        // Takes the config straight from the request, without resolveBiddingConfig, and leaves
        // mSlotConfig unset.
        PositionConfig cfg = request.getPositionConfig();
        adSlotId = cfg.getPositionId();
        sdkType = cfg.getSdkType();
        // With a null callback, the feed listener hears of the failure.
        if (cfg.getUnitId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if(null != callback){
                callback.onFailed();
                return;
            }
            request.getFeedListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // A local variable that shadows the field, so the requestTime field keeps whatever
        // biddingLoad stored. The listener below captures this local value.
        Date requestTime = new Date();

        //检查状态
        if (!AdPositionRegistry.getInitializedIds(context).contains(cfg.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            if(null != callback){
                callback.onFailed();
            }else {
                request.getFeedListener().onFail("请求失败，未初始化");
            }
            // No entry is added to results on this path, but the failure is still reported.
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context, reqId,
                    cfg.getSdkType(), "7", "请求失败，未初始化", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }
        int waitSeconds = AdReporter.checkRequestLimit(context, cfg, requestTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }
            else {
                request.getFeedListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime,
                    context, reqId, cfg.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        requestParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(context, cfg, requestTime, requestParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadFeed_BdFeed_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getFeedListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime,
                    context, reqId, cfg.getSdkType(), "7",
                    "超过展现次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }


        isLoading = false;

        BaiduNativeManager.ExpressAdListener listener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list == null || list.isEmpty()) {
                    onNoAd(-1, "", null);
                    return;
                }
                mExpressResponse = list.get(0);
                feedView = mExpressResponse.getExpressAdView();
                // Success always goes to the feed listener, even when a callback was given; the
                // callback only ever hears about failures.
                request.getFeedListener().onSuccess();
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse response) {
                // The same prefix, code and message format as in biddingLoad, kept local so that
                // mBiddingFailMsg is not changed.
                String failMsg = "广告请求失败:code" + code + "," + message;
                if(null != callback){
                    callback.onFailed();
                }
                else {
                    request.getFeedListener().onFail(failMsg);
                }

                AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context,
                        reqId, cfg.getSdkType(), "7",
                        failMsg, codeId, request.getExtraInfo() , cfg.getUnitId());
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse response) {
                onNativeFail(code, message, response);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        };
        // Same empty request parameters as the bidding path; the listener above decides who is
        // told of the result.
        nativeManager = new BaiduNativeManager(context, cfg.getUnitId());
        nativeManager.loadExpressAd(new RequestParameters.Builder().build(), listener);
    }

    /**
     * Win and second prices are ignored for feed ads; nothing is passed back to the SDK.
     */
    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum sdkEnum) {
    }

    @Override
    public String getBiddingFailMsg() {
        return mBiddingFailMsg;
    }

    @Override
    public int getBiddingPrice() {
        return this.mBiddingPrice;
    }

    /**
     * Needs biddingLoad to have run first, since only that method sets mSlotConfig.
     */
    @Override
    public SdkEnum getBiddingSdkEnum() {
        return SdkEnum.get(mSlotConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return mBiddingState;
    }
}
