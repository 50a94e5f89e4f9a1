/*
 * Wraps an interstitial ad from the fusion SDK as a position that can either take part in a bid or
 * load directly. biddingLoad checks four things in order: a non-empty load id, the position being
 * registered as initialised for the activity, the request limit, and the show limit. On the first
 * failure it sets failMsg, sets biddingState to -1 and notifies the bidding helper. If every check
 * passes, it builds the ad and starts loading, and the listener writes bidPrice and biddingState
 * for the getters at the end to expose. When the position wins, biddingShow displays the loaded
 * ad, while load runs the same checks but reports through a callback and appends failure codes to
 * loadResults.
 */
package app.bidding;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import report.AdReporter;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

/**
 * 插屏 竞价代码位 广告对象
 */
public class InterstitialPosition extends Position {

    /**
     * Built anew by each biddingLoad or load that passes every check, so it holds the ad from the
     * most recent such call; biddingShow and the listeners read it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Set only by biddingLoad. getBiddingSdkEnum reads its sdk type, so biddingLoad must have run
     * before that getter is used.
     */
    public PositionConfig slotConfig;

    /**
     * Copied from the resolved config at the start of both load paths and passed with every report
     * event.
     */
    public String positionId;

    public boolean[] loadFlags = new boolean[]{false, false, false, false, false, false};
    public boolean loadingFlag = false;
    public boolean readyFlag = false;
    public boolean expiredFlag = false;

    /**
     * Replaced with an empty map just before checkShowLimit, which receives it as an argument; a
     * run that stops at an earlier check keeps the previous map.
     */
    public ConcurrentHashMap<String, Object> callbackParams = null;

    /**
     * 请求日期
     */
    public Date requestDate;

    /**
     * Values set in this class: 0 at start, -1 when a pre-load check or the load in biddingLoad
     * fails, 1 when that load succeeds, and 2 once biddingShow runs.
     */
    public int biddingState = 0;

    /**
     * Has an empty body, so bid results passed in here change neither bidPrice nor biddingState.
     */
    @Override
    public void setBidEcpm(int ecpm, int lossRank, SdkEnum sdkEnum) {
    }


    /**
     * 加载广告
     */
    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig slotConfig) {
        // prepare runs before any getter on the request, here and in load.
        adRequest.prepare();
        String tag = adRequest.getTag();
        final String groupId = adRequest.getGroupId();
        final Activity activity = adRequest.getContext();
        // biddingLoad resolves the config from the passed slotConfig and this position, whereas
        // load takes it straight from the request.
        final PositionConfig adSlotConfig = AdReporter.resolveSlotConfig(adRequest, slotConfig, this);
        positionId = adSlotConfig.getPositionId();
        sdkType = adSlotConfig.getSdkType();
        this.slotConfig = adSlotConfig;
        //是否申请了 代码位ID
        final String loadId = adSlotConfig.getLoadId();

        // This first check returns before requestDate is set and sends no report event, unlike the
        // checks after it.
        if(loadId.isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            // Bidding type 1 goes to notifyTypeOneFail and any other type goes to notifyFail;
            // every failure branch in biddingLoad and its listener uses the same split.
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            return;
        }


        // One timestamp serves both limit checks and every report for this request, including
        // reports sent later from the listener.
        requestDate = new Date();

        // The position id must be in the set registered as initialised for this activity;
        // otherwise the request fails before any limit is checked.
        if(!AdPositionRegistry.getInitializedPositions(activity)
                .contains(adSlotConfig.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            // Every failure report in this class passes the event code "7"; only the message
            // differs.
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "请求失败，未初始化", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //返回-1才可以请求广告
        int waitSeconds = AdReporter.checkRequestLimit(activity, adSlotConfig, requestDate);
        // Any value other than -1 is a wait in seconds. For example, waitSeconds = 45 gives the message
        // asking to retry after 45 seconds.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过请求次数，请"+waitSeconds+"秒后再试";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过请求次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //检测是否能进行广告加载
        callbackParams =  new ConcurrentHashMap<>();
        //返回-1才可以请求广告
        waitSeconds = AdReporter.checkShowLimit(activity, adSlotConfig, requestDate, callbackParams);
        // Runs only after the request limit passes; a non -1 result is again a wait in seconds and
        // goes into failMsg.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过展现次数，请"+waitSeconds+"秒后再试";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过展现次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        // The sdk type is handed to the interstitial callback only after all four checks pass,
        // just before the ad is built.
        adRequest.getInterstitialCallback().getSDKID(adSlotConfig.getSdkType(), tag);

        // The three flags are cleared before the new ad is built, so they do not carry values from
        // an earlier load.
        readyFlag = false;
        expiredFlag = false;
        loadingFlag = false;
        //加载插屏广告
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___BeiZiInteraction_TbAppTest_loadId=" + adSlotConfig.getLoadId());
        // The listener uses this call's request, config and requestDate, so its reports describe
        // this request.
        interstitialAd = new InterstitialAd(activity, adSlotConfig.getLoadId(), new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // The price is the loaded ad's eCPM. Success only updates fields: unlike failure,
                // it calls no helper.
                bidPrice = interstitialAd.getECPM();
                biddingState = 1;
            }

            @Override
            public void onAdFailed(int code, String message) {
                // The SDK message becomes both failMsg and the report reason; the error code is
                // not used on this path.
                failMsg = message;
                biddingState = -1;
                if(adSlotConfig.getBiddingType() == 1){
                    AdBiddingHelper.notifyTypeOneFail(adRequest);
                }else{
                    AdBiddingHelper.notifyFail(adRequest);
                }
                AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", message, tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            }
        }, 5000L, 1);
        // Results arrive only through the listener attached in the constructor above.
        interstitialAd.loadAd();
    }

    /**
     * 竞价获胜展现
     */
    @Override
    public void biddingShow(Activity activity) {
        // The state becomes 2 before the null check, so it is set even when no ad was ever built.
        biddingState = 2;
        if(interstitialAd == null){
            return;
        }
        // The ad is shown only if the SDK reports it as loaded; otherwise the call does nothing.
        if(interstitialAd.isLoaded()) {
            interstitialAd.showAd(activity);
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void load(AdRequest adRequest, AdBiddingHelper.LoadCallback callback, Vector<Integer> loadResults) {
        adRequest.prepare();
        String tag = adRequest.getTag();
        final String groupId = adRequest.getGroupId();
        final Activity activity = adRequest.getContext();
        // This path never sets slotConfig, failMsg or biddingState. Outcomes go to callback, or to
        // the interstitial callback when callback is null.
        final PositionConfig adSlotConfig = adRequest.getSlotConfig();
        positionId = adSlotConfig.getPositionId();
        sdkType = adSlotConfig.getSdkType();
        //是否申请了 代码位ID
        if(adSlotConfig.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_该类型代码位ID没有申请，请联系管理员");
            // With an empty load id callback is notified, or the interstitial callback when it is
            // null. loadResults also gets 1 on both limit failures.
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getInterstitialCallback().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // A local date is used here, so requestDate keeps the value from the last biddingLoad.
        Date loadDate = new Date();
        if(!AdPositionRegistry.getInitializedPositions(activity)
                .contains(adSlotConfig.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getInterstitialCallback().onFail("请求失败，未初始化");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "请求失败，未初始化", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //返回-1才可以请求广告
        int waitSeconds = AdReporter.checkRequestLimit(activity, adSlotConfig, loadDate);
        // 1 is appended to loadResults before either callback is notified, matching the empty-id
        // branch.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getInterstitialCallback().onFail("超过请求次数，请"+waitSeconds+"秒后再试");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过请求次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //检测是否能进行广告加载
        callbackParams = new ConcurrentHashMap<>();
        //返回-1才可以请求广告
        waitSeconds = AdReporter.checkShowLimit(activity, adSlotConfig, loadDate, callbackParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_BeiZiInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getInterstitialCallback().onFail("超过展现次数，请"+waitSeconds+"秒后再试");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过展现次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        adRequest.getInterstitialCallback().getSDKID(adSlotConfig.getSdkType(), tag);

        // The flags are cleared here as well before the new ad replaces interstitialAd.
        readyFlag = false;
        expiredFlag = false;
        loadingFlag = false;
        //加载插屏广告
        interstitialAd = new InterstitialAd(activity, adSlotConfig.getLoadId(), new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // On success the price is recorded and onSuccess goes to callback, or to the
                // interstitial callback when callback is null; nothing is added to loadResults.
                bidPrice = interstitialAd.getECPM();
                if(callback != null){
                    callback.onSuccess();
                }else{
                    adRequest.getInterstitialCallback().onSuccess();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                // The SDK error code is appended, so loadResults can hold both these codes and the
                // 1 added by the check failures.
                loadResults.add(code);
                if(callback != null){
                    callback.onFail();
                }else{
                    adRequest.getInterstitialCallback().onFail(message);
                }
                AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", message, tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            }
        }, 5000L, 1);
        interstitialAd.loadAd();
    }


    /**
     * Stays empty until a biddingLoad failure sets it; load never writes it.
     */
    public String failMsg = "";
    /**
     * Stays -1 until a load succeeds and the ad's eCPM replaces it, so reports sent before that
     * carry -1.
     */
    public int bidPrice = -1;

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public int getBiddingPrice() {
        return bidPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Maps the stored config's sdk type to the enum; it depends on slotConfig having been set
        // by biddingLoad.
        return SdkEnum.get(slotConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }
}
