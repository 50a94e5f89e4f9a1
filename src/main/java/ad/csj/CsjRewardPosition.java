/*
 * Loads and plays a reward video ad through the TTAdSdk for one configured position, either for a
 * bidding or waterfall round (biddingLoad) or for a direct request (load). Both paths check, in
 * order, a non-empty code id, that the position is initialized for the activity, the request limit
 * and then the show limit. They then build an AdSlot whose shape depends on the registry's load
 * mode and call loadRewardVideoAd. The listener writes rewardAd and the status fields on this
 * instance. biddingShow, playRewardVideo and isReady read rewardAd, while the getBidding* methods
 * read the state, bidPrice and failMsg that biddingLoad leaves.
 */
package ad.csj;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.enums.SdkEnum;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import helper.AdRequestHelper;
import model.AdRequest;
import model.AdSettings;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class CsjRewardPosition extends Position implements RewardPosition {
    public String positionId;
    /**
     * Written only by load's listener: index 0 once an outcome is delivered, 1 once the cached
     * callback runs, and 5 on error or cache. load replaces the whole array before each SDK call.
     */
    public boolean[] flags = {false, false, false, false, false, false};
    /**
     * Timestamp of the current biddingLoad, set after the code id check. It is shared by the limit
     * checks and the reports of that load.
     */
    public Date loadTime;
    /**
     * True only after a bidding-type-1 load has called onBiddingLoaded, whether the load succeeded
     * or failed.
     */
    public boolean isBidding = false;
    /**
     * The ad that every show path plays. biddingLoad nulls it before each SDK call, load's onError
     * nulls it, and the load and cached callbacks replace it.
     */
    public TTRewardVideoAd rewardAd;
    /**
     * isLoaded records that biddingLoad's SDK call answered. isError records a failure and stops a
     * later onRewardVideoAdLoad for that load from taking effect.
     */
    public boolean isLoaded = false;
    public boolean isError = false;
    /**
     * Set only in biddingLoad; getBiddingSdkEnum reads it.
     */
    public PositionConfig adConfig;
    /**
     * Rebuilt on every load and handed to AdReporter.checkShowLimit.
     */
    public ConcurrentHashMap<String, Object> extras = null;
    /**
     * 0 at first, -1 after any biddingLoad failure, and 2 after biddingShow.
     */
    public int state = 0;
    /**
     * -1 until a bidding-type load fails, which sets it to 0. A success passes the current value
     * on unchanged.
     */
    public int bidPrice = -1;
    public String failMsg = "";

    /**
     * Prechecks a bidding or waterfall round and then starts the SDK load. Each failed precheck
     * sets state to -1 and failMsg, signals onBiddingFail for bidding type 1 or onLoadFail
     * otherwise, and returns. The empty code id case is the only one that sends no report; the
     * others report code "7".
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig positionConfig) {

        request.getMsgTag();
        final String requestId = request.getRequestId();
        final String tag = request.getTag();
        final Activity activity = request.getContext();
        // The resolved config, not the positionConfig argument as given, supplies the ids, sdk
        // type and bidding type used below.
        final PositionConfig adConfig = AdReporter.resolveConfig(request, positionConfig, this);

        this.positionId = adConfig.getPositionId();
        this.sdkType = adConfig.getSdkType();
        this.adConfig = adConfig;
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;

            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }
            return ;
        }
        // Taken only once the code id is known to be present, so an empty code id leaves the
        // previous loadTime.
        loadTime = new Date();
        // Loading is refused unless this position id is in the registry's initialized ids for the
        // activity.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            state = -1;
            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }

            AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"7",failMsg,requestId,request.getUserId(),adConfig.getCodeId());

            return ;
        }

        // -1 while within the limit, otherwise the seconds to wait
        int waitSeconds = AdReporter.checkRequestLimit(activity, adConfig, loadTime);
        if (-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_超过请求次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            state = -1;
            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }
            AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"7",failMsg,requestId,request.getUserId(),adConfig.getCodeId());
            return ;
        }

        extras = new ConcurrentHashMap<>();
        // The show limit uses the same loadTime as the request limit. For example, a wait of 45
        // seconds yields a failure message containing 45 and a code "7" report.
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, loadTime, extras);
        if (-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_超过展现次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            state = -1;
            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }
            AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"7",failMsg,requestId,request.getUserId(),adConfig.getCodeId());
            return;
        }

        // Hands the sdk type and request id to the reward listener before the slot is built.
        request.getRewardListener().getSDKID(adConfig.getSdkType(), requestId);
        // Reset before loading so an earlier load's outcome or ad cannot mark this one as finished
        // or failed.
        isLoaded = false;
        isError = false;
        isBidding = false;
        rewardAd = null;

        // 2 = horizontal, 1 = vertical
        int orientation = request.getOrientation() == AdmobManager.Orientation.VIDEO_HORIZONTAL ? 2 : 1;

        // Built from the activity, tag, code id, user id, request id and extra info. It is sent
        // only when the request's media extra mode equals AdSettings.WITH_MEDIA_EXTRA; otherwise
        // an empty string takes its place.
        String mediaExtraShow = AdRequestHelper.buildMediaExtra(activity, tag, adConfig.getCodeId(), request.getUserId(), requestId, request.getExtraInfo());
        // Load mode 1 puts the media extra into the mediation slot as an extra object under a
        // fixed key, and any other mode sets it directly as the slot's media extra. Both slot
        // shapes carry the user id and orientation.
        AdSlot adSlot = AdPositionRegistry.getLoadMode(activity, positionId) == 1 ? new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId()) //广告位id
                .setUserID(request.getUserId())
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle"
                                , AdSettings.WITH_MEDIA_EXTRA != request.getMediaExtraMode() ? "" : mediaExtraShow)
                        .build())
                .setOrientation(orientation)
                .build() : new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setUserID(request.getUserId())
                .setMediaExtra(AdSettings.WITH_MEDIA_EXTRA != request.getMediaExtraMode() ? "" : mediaExtraShow)
                .setOrientation(orientation)
                .build();
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___CsjRewardVideo_TbAppTest_loadId=" + adConfig.getCodeId());
        // The listener captures this call's request, tag and config but writes the instance
        // fields, which a later load of the same position reuses.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {

                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjRewardVideo_onError=" + code + "," + message);
                // Marked answered and failed before notifying, so a following onRewardVideoAdLoad
                // returns early. Bidding type 1 turns the failure into a bid of 0 and passes the
                // held ad's mediation manager or null. Other types go to onWaterfallResult, and
                // the SDK error code is reported last.
                isLoaded = true;
                isError = true;
                state = -1;
                failMsg = message;
                if (adConfig.getBiddingType() == 1) {
                    isBidding = true;
                    bidPrice = 0;
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType), positionId, bidPrice, rewardAd == null ? null : rewardAd.getMediationManager(),failMsg, requestId);
                } else {
                    AdBiddingHelper.onWaterfallResult(adConfig, SdkEnum.get(sdkType), positionId, requestId);
                }
                AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),code + "",failMsg,requestId,request.getUserId(),adConfig.getCodeId());

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjRewardVideo_onRewardVideoAdLoad");
                // A success arriving after this load's error is dropped, so it cannot replace the
                // reported failure.
                if (isError)
                    return;
                isLoaded = true;
                rewardAd = ad;
                // Bidding type 1 passes the mediation manager and the current bidPrice to
                // onBiddingLoaded. Other types call onWaterfallResult, while rewardAd keeps the ad
                // for showing. A code "0" report follows.
                if (adConfig.getBiddingType() == 1) {
                    isBidding = true;
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType), positionId, bidPrice, rewardAd.getMediationManager(), "", requestId);
                } else {
                    AdBiddingHelper.onWaterfallResult(adConfig, SdkEnum.get(sdkType), positionId, requestId);
                }
                AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"0","",requestId,request.getUserId(),adConfig.getCodeId());
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Only logs; in this path the ad is already stored by onRewardVideoAdLoad.
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjRewardVideo_onFullScreenCached");
            }

        });
    }

    @Override
    public void biddingShow(Activity activity) {
        // Sets state to 2 before checking for an ad. Unlike playRewardVideo, it does not test the
        // mediation manager's readiness.
        state = 2;
        if (null == rewardAd)
            return;
        rewardAd.showRewardVideoAd(activity);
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
    public int getBiddingPrice() {
        return bidPrice;
    }

    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum winSdk) {
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Same lookup as the listener uses, but it reads the sdk type from the stored config.
        return SdkEnum.get(adConfig.getSdkType());
    }

    /**
     * Outcomes go to callback.onComplete when a callback is given, otherwise to the request's
     * reward listener. Local precheck failures add 1 to results, except the uninitialized case.
     */
    @Override
    public void load(final AdRequest request, final AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.getMsgTag();
        final String requestId = request.getRequestId();
        final String tag = request.getTag();
        final Activity activity = request.getContext();
        // The config comes directly from the request. Fields used only by biddingLoad, such as
        // adConfig, loadTime, state and failMsg, are not touched here.
        final PositionConfig adConfig = request.getPositionConfig();
        this.positionId = adConfig.getPositionId();
        this.sdkType = adConfig.getSdkType();
        // With an empty code id the callback is signalled, or the listener without a callback.
        // Nothing is reported.
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (null != callback) callback.onComplete();
            else request.getRewardListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // Kept as a local final so this load's listener reports use its own start time.
        final Date nowTime = new Date();
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            if (null != callback) callback.onComplete();
            else{
                request.getRewardListener().onFail("请求失败，未初始化");
            }
            AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),"7","请求失败，未初始化",requestId,request.getUserId(),adConfig.getCodeId());

            return;
        }

        int waitSeconds = AdReporter.checkRequestLimit(activity, adConfig, nowTime);
        if (-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (null != callback) callback.onComplete();
            else{
                request.getRewardListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),"7","超过请求次数，请" + waitSeconds + "秒后再试",requestId,request.getUserId(),adConfig.getCodeId());

            return ;
        }

        extras = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, nowTime, extras);
        if (-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_CsjRewardVideo_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (null != callback) callback.onComplete();
            else{
                request.getRewardListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),"7","超过展现次数，请" + waitSeconds + "秒后再试",requestId,request.getUserId(),adConfig.getCodeId());

            return;
        }

        request.getRewardListener().getSDKID(adConfig.getSdkType(), requestId);
        // A fresh flags array lets this call's callbacks begin undecided. rewardAd is not cleared,
        // so an earlier ad stays until a callback replaces or clears it.
        isLoaded = false;
        isError = false;
        isBidding = false;
        flags = new boolean[]{false, false, false, false, false, false};

        // 2 = horizontal, 1 = vertical
        int orientation = request.getOrientation() == AdmobManager.Orientation.VIDEO_HORIZONTAL ? 2 : 1;

        final String mediaExtraShow = AdRequestHelper.buildMediaExtra(activity, tag, adConfig.getCodeId(), request.getUserId(), requestId, request.getExtraInfo());
        // Same slot choice as in biddingLoad: load mode 1 wraps the media extra in the mediation
        // slot, and any other mode sets it directly.
        AdSlot adSlot = AdPositionRegistry.getLoadMode(activity, positionId) == 1 ? new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId()) //广告位id
                .setUserID(request.getUserId())
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle"
                                , AdSettings.WITH_MEDIA_EXTRA != request.getMediaExtraMode() ? "" : mediaExtraShow)
                        .build())
                .setOrientation(orientation)
                .build() : new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setUserID(request.getUserId())
                .setMediaExtra(AdSettings.WITH_MEDIA_EXTRA != request.getMediaExtraMode() ? "" : mediaExtraShow)
                .setOrientation(orientation)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // The first of onError and onRewardVideoAdLoad wins through flags[0]. Each load
                // starts with fresh flags.
                if(flags[0]) return;
                flags[0] = true;
                flags[5] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjRewardVideo_onError=" + code);
                AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),code + "",message,requestId,request.getUserId(),adConfig.getCodeId());

                // Type 0 is the waterfall path, which signals the callback or the listener's
                // onFail; any other type calls onBiddingFail. The report is sent before either.
                if(adConfig.getBiddingType() == 0) {
                    if (null != callback) callback.onComplete();
                    else{
                        request.getRewardListener().onFail(message);
                    }
                }else{
                    AdBiddingHelper.onBiddingFail(request);
                }
                // Cleared after notifying, so a failed load leaves isReady false.
                rewardAd = null;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if(flags[0]) return;
                flags[0] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___"+tag+"_CsjRewardVideo_onRewardVideoAdLoad");
                // Assigned before the notifications below, so code they run synchronously finds
                // the new rewardAd.
                rewardAd = ad;
                if(adConfig.getBiddingType() == 0) {
                    // In waterfall mode success is reported and signalled here, once:
                    // onRewardVideoCached adds nothing after this.
                    AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),"0","",requestId,request.getUserId(),adConfig.getCodeId());
                    if (null != callback) callback.onComplete();
                    else{
                        request.getRewardListener().onSuccess();
                    }
                }else{
                    // Non-zero bidding types pass the ad's mediation manager with the current
                    // bidPrice to onBiddingLoaded and send no report.
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType),positionId,bidPrice,ad.getMediationManager(),"", requestId);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // flags[1] limits this to once, and flags[0] skips it once onError or
                // onRewardVideoAdLoad has told the outcome.
                if(flags[0] || flags[1]) return;
                flags[1] = true;
                flags[5] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___"+Process.myPid()+"___"+tag+"_CsjRewardVideo_onFullScreenCached");
                rewardAd = ad;
                // Only the first callback of a load gets here, since onRewardVideoAdLoad sets
                // flags[0]. Type 0 reports code "0" and signals the callback or the listener's
                // onSuccess.
                if(adConfig.getBiddingType() == 0) {
                    AdReporter.report(request,positionId,bidPrice,nowTime,activity,tag,adConfig.getSdkType(),"0","",requestId,request.getUserId(),adConfig.getCodeId());
                    if (null != callback) callback.onComplete();
                    else{
                        request.getRewardListener().onSuccess();
                    }
                }else{
                    // Non-zero bidding types report a waterfall result.
                    AdBiddingHelper.onWaterfallResult(adConfig, SdkEnum.get(sdkType),positionId, requestId);
                }
            }

        });
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Shows nothing when no ad is held or its mediation manager says it is not ready; isReady
        // applies the same test.
        if (null != rewardAd && rewardAd.getMediationManager().isReady()) {
            rewardAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public boolean isReady() {
        // False before any ad is stored and after load's onError clears it.
        return null != rewardAd && rewardAd.getMediationManager().isReady();
    }
}
