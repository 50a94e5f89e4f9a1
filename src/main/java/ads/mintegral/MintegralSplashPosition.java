/*
 * Wraps the Mintegral splash SDK behind the shared Position contract with two entry paths. load()
 * checks the init id, code id, initialization, request limit and show limit, then creates a local
 * MBSplashHandler that loads and shows into the request's container in one step, sending load
 * results to a LoadCallback or the splash listener and show events to the splash listener.
 * biddingLoad() runs the same checks, keeps its handler in splashHandler, only preloads, and
 * reports to AdBiddingHelper; biddingShow() later shows that handler in the saved request's
 * container. biddingState, biddingPrice and failMsg hold the bidding outcome for the getters.
 */
package ads.mintegral;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class MintegralSplashPosition extends Position {
    /** 广告位初始化id */
    public String initId;
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};
    /** 是否正在加载广告 */
    public boolean isLoading = false;
    //是否加载失败
    public boolean loadFailed = false;
    //是否被展出
    public boolean hasPlayed = false;
    /**
     * Assigned only by biddingLoad; load() keeps its handler in a local variable, so biddingShow
     * never shows an ad started by load().
     */
    public MBSplashHandler splashHandler;
    /**
     * Recreated as an empty map by each attempt that reaches the show-limit check and handed to
     * AdReporter.checkShowLimit.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    /** 上报耗时用的 */
    public Date loadTime;

    /** 竞价请求的入参 */
    public AdRequest request;
    /** 广告位配置 */
    public PositionConfig config;

    /**
     * Checks run in order: init id, code id, initialization, request limit, show limit. The first
     * two add error code 1 and notify loadCallback, or the splash listener, with no report.
     */
    @Override
    public void load(AdRequest adRequest, AdBiddingHelper.LoadCallback loadCallback, Vector<Integer> results) {
        adRequest.prepare();
        String adCodeId = adRequest.getAdCodeId();
        String sceneCode = adRequest.getSceneCode();
        Activity activity = adRequest.getContext();
        PositionConfig positionConfig = adRequest.getPositionConfig();
        initId = positionConfig.getInitId();
        sdkType = positionConfig.getSdkType();
        // 先判断初始化ID是否为空
        if (TextUtils.isEmpty(positionConfig.getInitId())) {
            // TextUtils.isEmpty counts both null and "" as missing, so either one stops the load
            // here.
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_MintegralInitId为空");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getSplashListener().onFail("MintegralInitId为空");
            }
            return;
        }

        // 再判断该类型代码位ID有没有申请
        if (positionConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getSplashListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // One timestamp serves as "now" for the limit checks and as the start time of every report
        // from this load, including those sent later from the SDK callbacks that capture it.
        Date now = new Date();
        // 未初始化
        if(!AdPositionRegistry.getInitializedIds(activity).contains(positionConfig.getInitId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___PositionInitState_load___" + "未初始化");
            // From this gate on, failures also send a fail report, all with reason code "7";
            // failures from the SDK use "3" and success uses "0" with an empty message.
            results.add(1);
            if(loadCallback != null){
                loadCallback.onFail();
            } else {
                adRequest.getSplashListener().onFail("请求失败，未初始化");
            }
            // Reports pass the biddingPrice field, which stays -1 unless an earlier biddingLoad on
            // this object stored an SDK price.
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "请求失败，未初始化", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        // checkRequestLimit returns -1 when the request may go ahead; any other value is treated
        // as a wait in seconds and placed into the message, so 30 yields "超过请求次数，请30秒后再试".
        int requestDelay = AdReporter.checkRequestLimit(activity, positionConfig, now);
        if (-1 != requestDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过请求次数，请" + requestDelay + "秒后再试");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getSplashListener().onFail("超过请求次数，请" + requestDelay + "秒后再试");
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        extras = new ConcurrentHashMap();
        // Same convention as the request limit: -1 lets the load continue, anything else is a wait
        // in seconds that goes into both the listener message and the report.
        int showDelay = AdReporter.checkShowLimit(activity, positionConfig, now, extras);
        if (-1 != showDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过展现次数，请" + showDelay + "秒后再试");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getSplashListener().onFail("超过展现次数，请" + showDelay + "秒后再试");
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "超过展现次数，请" + showDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }

        // The flags are cleared before the handler is built; hasPlayed is what the show listener
        // below uses to let only one show outcome through.
        loadFailed = false;
        hasPlayed = false;
        isLoading = false;
        // 代码位ID格式为 appId_unitId
        String appId = "";
        String unitId = "";
        // Takes the first two underscore-separated parts: "123_456" gives appId "123" and unitId
        // "456", and anything after a second underscore is ignored. With no underscore both stay
        // empty and the handler is still built with them.
        if (positionConfig.getCodeId().contains("_")) {
            appId = positionConfig.getCodeId().split("_")[0];
            unitId = positionConfig.getCodeId().split("_")[1];
        }

        // Kept only in this local; nothing else in the class can reach this handler after load()
        // returns.
        MBSplashHandler handler = new MBSplashHandler(activity, appId, unitId);

        // 加载超时
        handler.setLoadTimeOut(3);

        // Success and both failure callbacks notify loadCallback when it is non-null, otherwise
        // the splash listener, and each also sends a report.
        handler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                } else {
                    adRequest.getSplashListener().onLoadded();
                }
                AdReporter.reportSuccess(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "0", "", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
                if (loadCallback != null) {
                    loadCallback.onFail();
                } else {
                    adRequest.getSplashListener().onFail(errorMsg == null ? "" : errorMsg);
                }
                AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "3", errorMsg, adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            }

            // A resource failure is handled exactly like onLoadFailed: reason code "3", with a
            // null message turned into "" for the listener but passed as is to the report.
            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                if (loadCallback != null) {
                    loadCallback.onFail();
                } else {
                    adRequest.getSplashListener().onFail(errorMsg == null ? "" : errorMsg);
                }
                AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "3", errorMsg, adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }
        });

        // hasPlayed is shared by onShowFailed and onShowSuccessed, so only the first of them
        // reaches the listener: a failed show ends with onFinish, a successful one with onPlay.
        handler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                if (!hasPlayed) {
                    hasPlayed = true;
                    adRequest.getSplashListener().onFinish();
                }
            }

            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                if (!hasPlayed) {
                    hasPlayed = true;
                    adRequest.getSplashListener().onPlay();
                }
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long time) {
            }

            // onDismiss is not guarded by hasPlayed, so it calls onFinish each time it fires.
            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int type) {
                // Every dismiss type (skip, countdown end, click) ends the splash.
                adRequest.getSplashListener().onFinish();
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                adRequest.getSplashListener().onClick();
            }
        });

        // loadAndShow both fetches and displays, so a successful load goes straight into the
        // request's container without a separate show call.
        handler.loadAndShow(adRequest.getContainer());
    }

    /** 竞价结果 0-默认初始化 1-加载成功 2-竞价胜出 -1-竞价失败 */
    public int biddingState = 0;
    /** 竞价成功后的出价 当biddingState=2时有意义 */
    public int biddingPrice = -1;
    /** 竞价失败原因 当biddingState=-1时有意义 */
    public String failMsg = "";

    /**
     * Runs the same gates as load(), but each failure sets failMsg and biddingState to -1 and
     * calls onBiddingFail for bid type 1 or onWaterfallFail otherwise. As in load(), the init id
     * and code id gates send no report. Display is deferred to biddingShow().
     */
    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig requestConfig) {
        adRequest.prepare();
        String adCodeId = adRequest.getAdCodeId();
        String sceneCode = adRequest.getSceneCode();
        Activity activity = adRequest.getContext();
        PositionConfig positionConfig = AdReporter.resolveConfig(adRequest, requestConfig, this);
        initId = positionConfig.getInitId();
        sdkType = positionConfig.getSdkType();
        // config and request are saved before any gate, so they reflect this call even when a gate
        // fails; biddingShow takes its container from request.
        this.config = positionConfig;
        this.request = adRequest;
        // 先判断初始化ID是否为空
        if (TextUtils.isEmpty(positionConfig.getInitId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_MintegralInitId为空");
            failMsg = "MintegralInitId为空";
            // 竞价失败
            biddingState = -1;
            if(positionConfig.getBidType() == 1){
                AdBiddingHelper.onBiddingFail(adRequest);
            }else{
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            return;
        }

        // 再判断该类型代码位ID有没有申请
        if (positionConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            // 竞价失败
            biddingState = -1;
            if(positionConfig.getBidType() == 1){
                AdBiddingHelper.onBiddingFail(adRequest);
            }else{
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            return;
        }
        // Set only after the first two gates, so those failures leave loadTime from any earlier
        // call.
        loadTime = new Date();
        // 未初始化
        if(!AdPositionRegistry.getInitializedIds(activity).contains(positionConfig.getInitId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___PositionInitState_load___" + "未初始化");
            failMsg = "请求失败，未初始化";
            // 竞价失败
            biddingState = -1;
            if(positionConfig.getBidType() == 1){
                AdBiddingHelper.onBiddingFail(adRequest);
            }else{
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "7", "请求失败，未初始化", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        int requestDelay = AdReporter.checkRequestLimit(activity, positionConfig, loadTime);
        if (-1 != requestDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过请求次数，请" + requestDelay + "秒后再试");
            failMsg = "超过请求次数，请" + requestDelay + "秒后再试";
            // 竞价失败
            biddingState = -1;
            if(positionConfig.getBidType() == 1){
                AdBiddingHelper.onBiddingFail(adRequest);
            }else{
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        extras = new ConcurrentHashMap();
        int showDelay = AdReporter.checkShowLimit(activity, positionConfig, loadTime, extras);
        if (-1 != showDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过展现次数，请" + showDelay + "秒后再试");
            failMsg = "超过展现次数，请" + showDelay + "秒后再试";
            // 竞价失败
            biddingState = -1;
            if(positionConfig.getBidType() == 1){
                AdBiddingHelper.onBiddingFail(adRequest);
            }else{
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "7", "超过展现次数，请" + showDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }

        loadFailed = false;
        hasPlayed = false;
        isLoading = false;
        // 代码位ID格式为 appId_unitId
        String appId = "";
        String unitId = "";
        if (positionConfig.getCodeId().contains("_")) {
            appId = positionConfig.getCodeId().split("_")[0];
            unitId = positionConfig.getCodeId().split("_")[1];
        }

        // Stored in the field so that biddingShow can later display the ad this call preloads.
        splashHandler = new MBSplashHandler(activity, appId, unitId);

        // 加载超时
        splashHandler.setLoadTimeOut(3);

        Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___" + "MintegralSplash_TbAppTest_loadId=" + positionConfig.getCodeId());
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                // 竞价成功
                biddingState = 1;
                if(positionConfig.getBidType() == 1){
                    // The SDK price is scaled by 100 and truncated to int: 2.5 becomes 250 and
                    // 2.507 also becomes 250. Inside this branch bid type is 1, so the last
                    // argument is always 100. Waterfall loads leave biddingPrice unchanged.
                    biddingPrice = (int) (splashHandler.getPrice()*100);
                    AdBiddingHelper.onBiddingSuccess(adRequest, initId, biddingPrice, positionConfig.getBidType()*100);
                }else{
                    AdBiddingHelper.onWaterfallSuccess(adRequest);
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
                // 竞价失败
                biddingState = -1;
                // failMsg takes errorMsg as given, so getBiddingFailMsg can return null after this
                // callback.
                failMsg = errorMsg;
                if(positionConfig.getBidType() == 1){
                    AdBiddingHelper.onBiddingFail(adRequest);
                }else{
                    AdBiddingHelper.onWaterfallFail(adRequest);
                }
                AdReporter.reportFail(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "3", errorMsg, adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            }

            // Resource load failures are ignored in this path, unlike in load(), so they change
            // neither biddingState nor failMsg.
            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            }
        });

        // The winner's show reaches the splash listener as in load().
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                if (!hasPlayed) {
                    hasPlayed = true;
                    adRequest.getSplashListener().onFinish();
                }
            }

            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                if (!hasPlayed) {
                    hasPlayed = true;
                    adRequest.getSplashListener().onPlay();
                }
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long time) {
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int type) {
                adRequest.getSplashListener().onFinish();
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                adRequest.getSplashListener().onClick();
            }
        });
        // preLoad only fetches the ad; it appears when biddingShow calls show with the saved
        // request's container.
        splashHandler.preLoad();
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }

    /**
     * Values passed here are not stored; getBiddingPrice keeps returning the price taken from the
     * SDK.
     */
    @Override
    public void setBidEcpm(int ecpm, int secondPrice, SdkEnum sdk) {
    }

    /**
     * biddingState becomes 2 before the guards, so it reads 2 even when a guard returns and
     * nothing is shown. Unlike the rewarded position, no extra is required and readiness is not
     * checked before show.
     */
    @Override
    public void biddingShow(Activity activity) {
        biddingState = 2;
        if(null == splashHandler){
            return;
        }
        if(null == request){
            return;
        }
        splashHandler.show(request.getContainer());
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // config is assigned only by biddingLoad, so this getter depends on biddingLoad having run
        // first.
        return SdkEnum.get(config.getSdkType());
    }
}
