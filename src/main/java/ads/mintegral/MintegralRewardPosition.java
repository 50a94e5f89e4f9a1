/*
 * Wraps the Mintegral reward video SDK behind the shared Position and RewardPosition contract,
 * with two entry paths. load() runs a chain of gates (code id, initialization, request limit, show
 * limit), then builds an MBRewardVideoHandler and forwards its load and playback events to a
 * LoadCallback or to the request's reward listener. biddingLoad() runs the same gates but reports
 * outcomes to AdBiddingHelper and records biddingState, biddingPrice and failMsg for the bidding
 * getters; biddingShow() later shows the ad with the user id and extra saved from that request.
 * Both paths write the shared rewardVideoHandler field, so isReady() and playRewardVideo() act on
 * the handler created last.
 */
package ads.mintegral;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.enums.SdkEnum;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class MintegralRewardPosition extends Position implements RewardPosition {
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
     * Replaced by every load or biddingLoad that passes its gates and null before the first one;
     * isReady(), playRewardVideo() and biddingShow() each check for null before using it.
     */
    public MBRewardVideoHandler rewardVideoHandler;
    /**
     * Recreated as an empty map on each attempt that reaches the show-limit check and handed to
     * AdReporter.checkShowLimit, so a map from an earlier attempt is never reused.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    /** 上报耗时用的 */
    public Date loadTime;

    /** 竞价请求的入参 */
    public AdRequest request;
    /** 广告位配置 */
    public PositionConfig config;
    /**
     * Copied from the request's extra in biddingLoad; biddingShow returns without showing while it
     * is null.
     */
    public String showExtra;

    /**
     * Each gate that fails notifies exactly one receiver: loadCallback when it is non-null,
     * otherwise the request's reward listener. A failing gate returns before a new handler is
     * built, so any earlier rewardVideoHandler stays in place and isReady() keeps answering for
     * it.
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
        // 先判断该类型代码位ID有没有申请
        if (positionConfig.getCodeId().isEmpty()) {
            // This branch notifies loadCallback, or the reward listener, and sends no fail report.
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                // The reward listener is fetched without a null check, so a request passed with a
                // null loadCallback has to carry a reward listener.
                adRequest.getRewardListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // This single timestamp is both the "now" for the limit checks and the start time of every
        // report from this load, including the ones sent later from the SDK callbacks, which
        // capture it.
        Date now = new Date();
        // 未初始化
        if(!AdPositionRegistry.getInitializedIds(activity).contains(positionConfig.getInitId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___PositionInitState_load___" + "未初始化");
            if(loadCallback != null){
                loadCallback.onFail();
            } else {
                adRequest.getRewardListener().onFail("请求失败，未初始化");
            }
            // Reports pass the biddingPrice field, which is -1 unless an earlier biddingLoad on
            // this same object stored an SDK price.
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "请求失败，未初始化", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        // checkRequestLimit returns -1 when the request may go ahead; any other value is treated
        // as a wait in seconds and put into the message, so a result of 30 yields
        // "超过请求次数，请30秒后再试".
        int requestDelay = AdReporter.checkRequestLimit(activity, positionConfig, now);
        if (-1 != requestDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过请求次数，请" + requestDelay + "秒后再试");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getRewardListener().onFail("超过请求次数，请" + requestDelay + "秒后再试");
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }
        extras = new ConcurrentHashMap();
        // Same convention as the request limit: -1 lets the load go on, anything else is a wait in
        // seconds placed into the listener message and the report.
        int showDelay = AdReporter.checkShowLimit(activity, positionConfig, now, extras);
        if (-1 != showDelay) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过展现次数，请" + showDelay + "秒后再试");
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getRewardListener().onFail("超过展现次数，请" + showDelay + "秒后再试");
            }
            AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "7", "超过展现次数，请" + showDelay + "秒后再试", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            return;
        }

        // 记录该类型的使用情况
        adRequest.getRewardListener().getSDKID(positionConfig.getSdkType(), adCodeId);
        // The three status flags are cleared before the new handler exists; of them only hasPlayed
        // is read again here, by onAdShow in this path.
        loadFailed = false;
        hasPlayed = false;
        isLoading = false;
        // 代码位ID格式为 appId_unitId
        String appId = "";
        String unitId = "";
        // Takes the first two underscore-separated parts: "123_456" gives appId "123" and unitId
        // "456", and in "1_2_3" the trailing "3" is ignored. With no underscore both stay empty
        // and the handler is still built with them.
        if (positionConfig.getCodeId().contains("_")) {
            appId = positionConfig.getCodeId().split("_")[0];
            unitId = positionConfig.getCodeId().split("_")[1];
        }

        rewardVideoHandler = new MBRewardVideoHandler(activity, appId, unitId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onAdLoadSuccess(MBridgeIds mBridgeIds) {

            }

            // In this path onLoadSuccess alone counts as loaded and sends the success report with
            // reason code "0" and an empty message; onAdLoadSuccess and onVideoLoadSuccess are
            // left empty.
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                } else {
                    adRequest.getRewardListener().onLoadded();
                }
                AdReporter.reportSuccess(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "0", "", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

            }

            // A null message reaches the listener as "". The report uses reason code "3", while
            // the pre-load checks use "7".
            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                if (loadCallback != null) {
                    loadCallback.onFail();
                } else {
                    adRequest.getRewardListener().onFail(errorMsg == null ? "" : errorMsg);
                }
                AdReporter.reportFail(adRequest, initId, biddingPrice, now, activity, sceneCode, positionConfig.getSdkType(), "3", errorMsg, adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            // hasPlayed lets repeated show callbacks for one display reach onPlay only once;
            // onAdClose clears it so the next display notifies again.
            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                if (!hasPlayed) {
                    hasPlayed = true;
                    adRequest.getRewardListener().onPlay();
                }
            }

            // The close is forwarded with false in every case, and the RewardInfo argument is not
            // inspected.
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // 关闭
                adRequest.getRewardListener().onClose(false);
                hasPlayed = false;
            }

            // A show failure is not forwarded, so the reward listener receives nothing when show()
            // fails.
            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                adRequest.getRewardListener().onClick();
            }

            // The reward is tied to completion: each onVideoComplete calls onComplete and then
            // onReward, independent of how or whether the ad is closed.
            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // 奖励
                adRequest.getRewardListener().onComplete();
                adRequest.getRewardListener().onReward();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            // The three-argument close and show-fail overloads do nothing; only the two-argument
            // onAdClose forwards a close.
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo, boolean isCompleteView) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg, boolean isCompleteView) {

            }

        });

        // A mute mode of 1 passes 1 to the SDK; every other value, including 0, passes 2.
        rewardVideoHandler.playVideoMute(adRequest.getMuteMode() == 1 ? 1 : 2);
        // load() only starts the request; the outcome arrives through the listener attached above,
        // which is why it is set before this call.
        rewardVideoHandler.load();
    }

    /**
     * The activity argument is not used. The ad is shown only when the handler reports ready;
     * otherwise nothing happens and no callback fires, and any exception from isReady or show is
     * printed and swallowed.
     */
    @Override
    public void playRewardVideo(Activity activity) {
        if (null == rewardVideoHandler) {
            return;
        }
        try {
            if(rewardVideoHandler.isReady()){
                rewardVideoHandler.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // False before any load has built a handler and whenever the last handler has no ad ready.
        return null != rewardVideoHandler && rewardVideoHandler.isReady();
    }

    /** 竞价结果 0-默认初始化 1-加载成功 2-竞价胜出 -1-竞价失败 */
    public int biddingState = 0;
    /** 竞价成功后的出价 当biddingState=2时有意义 */
    public int biddingPrice = -1;
    /** 竞价失败原因 当biddingState=-1时有意义 */
    public String failMsg = "";

    /**
     * Runs the same gates as load(), but each failure stores failMsg, sets biddingState to -1 and
     * tells AdBiddingHelper, using onBiddingFail for bid type 1 and onWaterfallFail for any other
     * type. The handler only fetches the ad here; it is displayed later by biddingShow().
     */
    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig requestConfig) {
        adRequest.prepare();
        String adCodeId = adRequest.getAdCodeId();
        String sceneCode = adRequest.getSceneCode();
        Activity activity = adRequest.getContext();
        // The config comes from AdReporter.resolveConfig instead of straight from the request, and
        // is kept in config for getBiddingSdkEnum.
        PositionConfig positionConfig = AdReporter.resolveConfig(adRequest, requestConfig, this);
        initId = positionConfig.getInitId();
        sdkType = positionConfig.getSdkType();
        // config, request and showExtra are saved before any gate, so they hold this call's values
        // even when a gate fails.
        this.config = positionConfig;
        this.request = adRequest;
        this.showExtra = adRequest.getExtra();
        // 先判断该类型代码位ID有没有申请
        if (positionConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_该类型代码位ID没有申请，请联系管理员");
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
        // Set only after the code id gate, so that failure sends no report and leaves loadTime
        // from any earlier call.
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过请求次数，请" + requestDelay + "秒后再试");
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过展现次数，请" + showDelay + "秒后再试");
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

        // 记录该类型的使用情况
        adRequest.getRewardListener().getSDKID(positionConfig.getSdkType(), adCodeId);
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

        rewardVideoHandler = new MBRewardVideoHandler(activity, appId, unitId);
        Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___" + "MintegralRewardVideo_TbAppTest_loadId=" + positionConfig.getCodeId());
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onAdLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                // State 1 marks a loaded ad; state 2 is set only by biddingShow.
                biddingState = 1;
                if(positionConfig.getBidType() == 1){
                    // The SDK price is scaled by 100 and truncated to int: 2.5 becomes 250 and
                    // 2.507 also becomes 250. Inside this branch bid type is 1, so the last
                    // argument is always 100. Waterfall loads leave biddingPrice as it was.
                    biddingPrice = (int) (rewardVideoHandler.getPrice()*100);
                    AdBiddingHelper.onBiddingSuccess(adRequest, initId, biddingPrice, positionConfig.getBidType()*100);
                }else{
                    AdBiddingHelper.onWaterfallSuccess(adRequest);
                }
            }

            // In this path the success report is sent from onVideoLoadSuccess instead of
            // onLoadSuccess, and carries whatever biddingPrice holds when it fires.
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                AdReporter.reportSuccess(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "0", "", adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                biddingState = -1;
                // failMsg takes errorMsg as given, so getBiddingFailMsg can return null here,
                // unlike the "" fallback load() gives its listener.
                failMsg = errorMsg;
                if(positionConfig.getBidType() == 1){
                    AdBiddingHelper.onBiddingFail(adRequest);
                }else{
                    AdBiddingHelper.onWaterfallFail(adRequest);
                }
                AdReporter.reportFail(adRequest, initId, biddingPrice, loadTime, activity, sceneCode, positionConfig.getSdkType(), "3", errorMsg, adCodeId, adRequest.getUserId(), positionConfig.getCodeId());
            }

            // None of the show, click, close, complete or reward events are forwarded in this
            // path, so an ad shown through biddingShow triggers no reward listener callbacks from
            // this handler.
            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo, boolean isCompleteView) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg, boolean isCompleteView) {

            }

        });

        rewardVideoHandler.playVideoMute(adRequest.getMuteMode() == 1 ? 1 : 2);
        rewardVideoHandler.load();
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
     * Marks this position as the winner before the guards, so biddingState is 2 even when a guard
     * returns or the ad is not ready and nothing is shown. The ad is shown with the saved
     * request's user id and extra.
     */
    @Override
    public void biddingShow(Activity activity) {
        biddingState = 2;
        if(null == rewardVideoHandler){
            return;
        }
        if(null == request){
            return;
        }
        if(null == showExtra){
            return;
        }
        if(rewardVideoHandler.isReady()){
            rewardVideoHandler.show(request.getUserId(), showExtra);
        }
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
