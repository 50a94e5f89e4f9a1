/*
 * Adapts one Ks SDK banner slot to the Position contract through two entry paths. biddingLoad runs
 * a chain of checks, then asks the SDK for a banner with a BiddingLoadListener, which fills in
 * state, price and adView for the getters and for biddingShow. load runs the same checks but
 * reports through a LoadCallback or the request's listener and a shared results vector, and its
 * LoadCallbackListener attaches the view itself. callbackFlags, retried and exposureMap are shared
 * with the listeners, so that repeated SDK events are acted on once.
 */
package bannerads;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.ads.admob.utils.ValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

public class KsBannerPosition extends Position {
    public String adUnitId;
    public PositionConfig requestInfo;
    /**
     * The listeners use these slots: index 1 guards the first show, index 2 the first click and
     * index 4 the first failure message.
     */
    public boolean[] callbackFlags = new boolean[]{false, false, false, false, false, false};
    /**
     * Cleared before each SDK request in both paths; LoadCallbackListener sets it so a
     * LoadCallback is failed at most once per request.
     */
    public boolean retried = false;
    /**
     * Replaced with a new map each time the exposure-limit check runs; the same map later goes to
     * AdReporter.recordExposure on the first show.
     */
    public ConcurrentHashMap<String, Object> exposureMap = null;
    public Date requestTime;

    public AdRequest request;
    public View adView;
    public int state = 0;// 0未就绪 1竞价成功 -1竞价失败 2已展示
    /**
     * Starts at -1 and is set only when a banner loads, so failure reports sent before then carry
     * -1.
     */
    public int price = -1;
    public String failMsg = "";

    /*竞价加载*/
    @Override
    public void biddingLoad(final AdRequest request, PositionConfig requestInfo) {
        request.getAdType();
        final String cacheKey = request.getCacheKey();
        final String reqId = request.getReqId();

        final Activity activity = request.getContext();
        // The resolved config replaces the argument and is kept on the position, so
        // getBiddingSdkEnum and the listener work from it rather than from what the caller passed.
        requestInfo = AdReporter.resolveConfig(request, requestInfo,this);
        adUnitId = requestInfo.getPositionId();
        sdkType = requestInfo.getSdkType();
        this.requestInfo = requestInfo;
        this.request = request;

        // Every early exit below sets failMsg and state -1, then tells AdBiddingHelper the bid is
        // done. This exit runs before requestTime is set and, like the missing-manager exit, sends
        // no report; the other exits send code 7.
        if (requestInfo.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_KsBanner_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            if (requestInfo.getBiddingMode() == 1) {
                AdBiddingHelper.onParallelBiddingDone(request);
            } else {
                AdBiddingHelper.onSerialBiddingDone(request);
            }
            return ;
        }

        //记录请求时间
        requestTime = new Date();

        // 判断有初始化
        if (!AdPositionRegistry.getInitializedIds(activity).contains(requestInfo.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            state = -1;
            if (requestInfo.getBiddingMode() == 1) {
                AdBiddingHelper.onParallelBiddingDone(request);
            } else {
                AdBiddingHelper.onSerialBiddingDone(request);
            }

            AdReporter.report(request,adUnitId, price,
                    requestTime, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","请求失败，未初始化",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }
        //判断单位时间内请求次数
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, requestInfo, requestTime);
        // -1 means the request is within its limit; any other value is a wait in seconds that goes
        // into the message, e.g. 30 asks for a retry after 30 seconds.
        if(-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_超过请求次数，请" + requestWaitSeconds + "秒后再试");
            failMsg = "超过请求次数，请" + requestWaitSeconds + "秒后再试";
            state = -1;
            if (requestInfo.getBiddingMode() == 1) {
                AdBiddingHelper.onParallelBiddingDone(request);
            } else {
                AdBiddingHelper.onSerialBiddingDone(request);
            }

            AdReporter.report(request,adUnitId, price,
                    requestTime, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","超过请求次数，请" + requestWaitSeconds + "秒后再试",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }
        //判断单位时间内展现次数
        ConcurrentHashMap map = new ConcurrentHashMap();
        // The map is stored on the position as well as passed to the check, so the same object
        // later reaches recordExposure from BiddingInteractionListener.
        exposureMap = map;
        // As with the request limit, -1 passes; any other value is the wait in seconds shown in the
        // message.
        int showWaitSeconds = AdReporter.checkExposureLimit(activity, requestInfo, requestTime,map);
        if(-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_超过展现次数，请" + showWaitSeconds + "秒后再试");
            failMsg = "超过展现次数，请" + showWaitSeconds + "秒后再试";
            state = -1;
            if (requestInfo.getBiddingMode() == 1) {
                AdBiddingHelper.onParallelBiddingDone(request);
            } else {
                AdBiddingHelper.onSerialBiddingDone(request);
            }

            AdReporter.report(request,adUnitId, price,
                    requestTime, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","超过展现次数，请" + showWaitSeconds + "秒后再试",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }

        retried = false;
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(requestInfo.getCodeId())).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // Without a load manager the bid fails with an empty failMsg and no report.
        if(manager == null) {
            failMsg = "";
            state = -1;
            if (requestInfo.getBiddingMode() == 1) {
                AdBiddingHelper.onParallelBiddingDone(request);
            } else {
                AdBiddingHelper.onSerialBiddingDone(request);
            }
            return ;
        }
        // The listener gets reqId as its tag, the same value used as the tag in the reports above.
        manager.loadBannerAd(scene, new BiddingLoadListener(this, requestInfo, request, activity, reqId, cacheKey));
        return ;
    }

    /*竞价展示*/
    @Override
    public void biddingShow(Activity activity) {
        // State becomes 2 before the null checks, so it is set even when there is no request or
        // view to attach.
        state = 2;
        if(request == null) {
            return ;
        }
        if(adView == null) return ;
        // Clearing the container first leaves the banner as its only child.
        request.getContainer().removeAllViews();
        request.getContainer().addView(adView);
    }

    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        // Unlike biddingLoad, this path never touches state, failMsg or the requestInfo field.
        // Each failure adds one entry to results and calls callback.onFailed when a callback is
        // given, otherwise it sends the message to the listener's onFail.
        request.getAdType();
        final String cacheKey = request.getCacheKey();
        final String reqId = request.getReqId();

        final Activity activity = request.getContext();
        final PositionConfig requestInfo = request.getPositionConfig();
        this.adUnitId = requestInfo.getPositionId();
        sdkType = requestInfo.getSdkType();
        if (requestInfo.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadBanner_KsBanner_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (callback != null) {
                callback.onFailed();
            } else {
                request.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return ;
        }
        //记录请求时间
        final Date date = new Date();

        // 判断有初始化
        if (!AdPositionRegistry.getInitializedIds(activity).contains(requestInfo.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            results.add(1);
            if(callback != null) {
                callback.onFailed();
            } else {
                request.getListener().onFail("请求失败，未初始化");
            }
            AdReporter.report(request,adUnitId, price,
                    date, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","请求失败，未初始化",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }
        //判断单位时间内请求次数
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, requestInfo, date);
        if(-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_超过请求次数，请" + requestWaitSeconds + "秒后再试");
            results.add(1);
            if(callback != null) {
                callback.onFailed();
            } else {
                request.getListener().onFail("超过请求次数，请" + requestWaitSeconds + "秒后再试");
            }

            AdReporter.report(request,adUnitId, price,
                    date, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","超过请求次数，请" + requestWaitSeconds + "秒后再试",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }
        //判断单位时间内展现次数
        ConcurrentHashMap map = new ConcurrentHashMap();
        exposureMap = map;
        int showWaitSeconds = AdReporter.checkExposureLimit(activity, requestInfo, date,map);
        if(-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_超过展现次数，请" + showWaitSeconds + "秒后再试");
            results.add(1);
            if(callback != null) {
                callback.onFailed();
            } else {
                request.getListener().onFail("超过展现次数，请" + showWaitSeconds + "秒后再试");
            }

            AdReporter.report(request,adUnitId, price,
                    date, activity, reqId,
                    requestInfo.getSdkType(),
                    "7","超过展现次数，请" + showWaitSeconds + "秒后再试",cacheKey, request.getExtra(), requestInfo.getCodeId());
            return ;
        }


        retried = false;
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(requestInfo.getCodeId())).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // With no load manager only the callback, if one is given, is told; the request's listener
        // gets no onFail here.
        if(manager == null) {
            if(callback != null) {
                callback.onFailed();
            }
            results.add(1);
            return ;
        }
        // results, callback and date travel with the listener, so the SDK's response adds to the
        // same vector and the 6000 ms retry window counts from this request.
        manager.loadBannerAd(scene, new LoadCallbackListener(this, results, callback, request, date, activity, reqId, requestInfo, cacheKey));
        return ;
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public int getBiddingState() {
        return state;
    }

    @Override
    public void setBidEcpm(int curPrice, int secondPrice, SdkEnum sdkEnum) {

    }

    @Override
    public int getBiddingPrice() {
        return price;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Reads the requestInfo field, which only biddingLoad assigns.
        return SdkEnum.get(requestInfo.getSdkType());
    }
}
