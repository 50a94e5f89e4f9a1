/*
 * Loads and shows a full-screen video ad through the TTAdSdk for one configured position, in two
 * modes. biddingLoad serves an AdBiddingHelper round: it leaves failMsg, state and bidPrice on the
 * instance for the getBidding* methods to read, and biddingShow plays the ad it stored. load
 * serves a direct request and sends each outcome to a LoadCallback, or to the request's
 * interstitial listener when there is none. Both paths run the same prechecks in the same order:
 * non-empty code id, position initialized, request limit, then show limit. After that they build
 * an AdSlot and call loadFullScreenVideoAd, whose listener methods write the shared fields
 * fullScreenAd, isLoaded, isError and flags.
 */
package ad.csj;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class CsjInterstitialPosition extends Position {
    public String positionId;
    /**
     * Only indexes 0, 1 and 5 are ever written, and only by load's listener. Index 0 means an
     * outcome was delivered, 1 means the cached callback ran, and 5 is set on error or on cache.
     * load swaps in a fresh array before each SDK call.
     */
    public boolean[] flags = {false, false, false, false, false, false};
    /**
     * Set by biddingLoad only after the code id check passes. It is the timestamp for both limit
     * checks and for every report of that load; load uses its own local time instead.
     */
    public Date loadTime;
    /**
     * Becomes true only in bidding type 1, once onBiddingLoaded has been called, on error as well
     * as on success.
     */
    public boolean isBidding = false;
    /**
     * The ad that biddingShow plays. biddingLoad clears it before each SDK call, load's onError
     * clears it, and either load callback replaces it.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * isLoaded marks that biddingLoad's SDK call has answered, either way. isError marks a failed
     * answer and makes a later onFullScreenVideoAdLoad for that load return early.
     */
    public boolean isLoaded = false;
    public boolean isError = false;
    /**
     * Stored only by biddingLoad and read by getBiddingSdkEnum.
     */
    public PositionConfig adConfig;
    /**
     * A new map is created for each load just before AdReporter.checkShowLimit, which receives it.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    /**
     * Read by getBiddingState. It starts at 0, becomes -1 after any biddingLoad failure and 2 once
     * biddingShow runs; a successful load leaves it as it was.
     */
    public int state = 0;
    /**
     * Starts at -1 and is set to 0 only when a bidding-type load fails. Otherwise the current
     * value goes unchanged to onBiddingLoaded and to every report.
     */
    public int bidPrice = -1;
    public String failMsg = "";

    /**
     * Runs the prechecks and, if they all pass, starts an SDK load whose result goes to
     * AdBiddingHelper. Each precheck failure sets state to -1 and failMsg, then calls
     * onBiddingFail for bidding type 1 or onLoadFail for any other type, and returns. Every
     * precheck failure except the empty code id also sends a report with code "7".
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig positionConfig) {

        request.getMsgTag();
        final String requestId = request.getRequestId();
        final String tag = request.getTag();
        final Activity activity = request.getContext();
        // The config returned by AdReporter.resolveConfig, which also receives this position,
        // drives everything below, rather than the positionConfig argument used directly.
        final PositionConfig adConfig = AdReporter.resolveConfig(request, positionConfig, this);

        this.positionId = adConfig.getPositionId();
        this.sdkType = adConfig.getSdkType();
        this.adConfig = adConfig;
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;

            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }
            return ;
        }

        // loadTime is taken after the code id check, so that failure leaves the previous value in
        // place and sends no report.
        loadTime = new Date();
        // The position id must be among the ids the registry lists as initialized for this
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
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
        // The same loadTime is used for the show limit, so both limits judge the same instant; for
        // example, a return of 30 puts 30 into the wait message.
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, loadTime, extras);
        if (-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            state = -1;

            if (adConfig.getBiddingType() == 1) {
                AdBiddingHelper.onBiddingFail(request);
            }else{
                AdBiddingHelper.onLoadFail(request);
            }

            AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"7",failMsg,requestId,request.getUserId(),adConfig.getCodeId());
            return ;
        }

        // Passes the sdk type and request id to the interstitial listener before any SDK work
        // starts.
        request.getInterstitialListener().getSDKID(adConfig.getSdkType(), requestId);
        // These flags and the ad are reset before the SDK call so an earlier load's result cannot
        // mark this one as finished or failed.
        isLoaded = false;
        isError = false;
        isBidding = false;
        fullScreenAd = null;

        // Orientation 1 and a muted mediation slot at volume 0.7 with bid notification on; load
        // builds the identical slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot
                        .Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___CsjInteraction_TbAppTest_loadId=" + adConfig.getCodeId());
        // A new native loader is created from the request's activity on every call. The listener
        // closes over this call's request, tag and config but writes instance fields, so a later
        // load reuses the same fields.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadInterstitial_CsjInteraction_onError=" + code + "," + message);
                // The load is marked answered and failed before anyone is notified, so an
                // onFullScreenVideoAdLoad that follows is ignored. In bidding mode the failure
                // becomes a bid of 0, with the held ad's mediation manager or null; other types go
                // to onWaterfallResult. The report carries the SDK error code.
                isLoaded = true;
                isError = true;
                state = -1;
                failMsg = message;

                if (adConfig.getBiddingType() == 1) {
                    isBidding = true;
                    bidPrice = 0;
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType), positionId, bidPrice, fullScreenAd == null ? null : fullScreenAd.getMediationManager(),failMsg, requestId);
                } else {
                    AdBiddingHelper.onWaterfallResult(adConfig, SdkEnum.get(sdkType), positionId, requestId);
                }

                AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),code + "",failMsg,requestId,request.getUserId(),adConfig.getCodeId());
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjInteraction_onFullScreenVideoAdLoad");
                // A load that already failed drops this callback, so a late success cannot
                // override the error already reported.
                if (isError)
                    return;
                isLoaded = true;
                fullScreenAd = ad;

                // Bidding type 1 passes the ad's mediation manager with the current bidPrice to
                // onBiddingLoaded, and other types pass the ad itself to onWaterfallLoaded. A
                // report with code "0" follows either way.
                if (adConfig.getBiddingType() == 1) {
                    isBidding = true;
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType), positionId, bidPrice, fullScreenAd.getMediationManager(), "", requestId);
                } else {
                    AdBiddingHelper.onWaterfallLoaded(adConfig, SdkEnum.get(sdkType), positionId, fullScreenAd, requestId);
                }

                AdReporter.report(request,positionId,bidPrice,loadTime,activity,tag,adConfig.getSdkType(),"0","",requestId,request.getUserId(),adConfig.getCodeId());
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // In the bidding path caching only logs; the ad was already stored by
                // onFullScreenVideoAdLoad.
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjInteraction_onFullScreenCached");

            }

        });
    }

    @Override
    public void biddingShow(Activity activity) {
        // state becomes 2 even when no ad is held, and in that case nothing is shown.
        state = 2;
        if (null == fullScreenAd) return;
        fullScreenAd.showFullScreenVideoAd(activity);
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

    /**
     * The auction prices are ignored, so bidPrice stays as the load left it.
     */
    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum winSdk) {
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Maps the stored config's sdk type through SdkEnum.get, the same lookup the listener
        // applies to the sdkType field.
        return SdkEnum.get(adConfig.getSdkType());
    }

    /**
     * Every outcome goes to callback.onComplete when a callback is given, otherwise to the
     * request's interstitial listener. Local precheck failures add 1 to results, except the
     * uninitialized case.
     */
    @Override
    public void load(final AdRequest request, final AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.getMsgTag();
        final String requestId = request.getRequestId();
        final String tag = request.getTag();
        final Activity activity = request.getContext();
        // Unlike biddingLoad, the config is read straight from the request, and this.adConfig,
        // loadTime, state and failMsg are left untouched.
        final PositionConfig adConfig = request.getPositionConfig();
        this.positionId = adConfig.getPositionId();
        this.sdkType = adConfig.getSdkType();
        // With an empty code id the callback is signalled, or the listener without a callback.
        // Nothing is reported.
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (null != callback) callback.onComplete();
            else request.getInterstitialListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }

        // A local final time lets this load's listener reports carry its own start time even if
        // another load follows.
        final Date nowTime = new Date();
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            if (null != callback) callback.onComplete();
            else {
                request.getInterstitialListener().onFail("请求失败，未初始化");
            }
            AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), "7", "请求失败，未初始化",requestId,request.getUserId(),adConfig.getCodeId());
            return;
        }

        int waitSeconds = AdReporter.checkRequestLimit(activity, adConfig, nowTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (null != callback) callback.onComplete();
            else {
                request.getInterstitialListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试",requestId,request.getUserId(),adConfig.getCodeId());

            return ;
        }

        extras = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, nowTime, extras);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadInterstitial_CsjInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (null != callback) callback.onComplete();
            else {
                request.getInterstitialListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试",requestId,request.getUserId(),adConfig.getCodeId());

            return;
        }

        request.getInterstitialListener().getSDKID(adConfig.getSdkType(), requestId);
        // The flags are reset and a new flags array is created, so this SDK call's callbacks start
        // undecided. fullScreenAd is not cleared here; it keeps any earlier ad until a callback
        // replaces or clears it.
        isLoaded = false;
        isError = false;
        isBidding = false;
        flags = new boolean[]{false, false, false, false, false, false};

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot
                        .Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // flags[0] lets the first of onError and onFullScreenVideoAdLoad win and the other
                // is ignored. Each load starts with fresh flags.
                if(flags[0])return;
                flags[0] = true;
                flags[5] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjInteraction_onError=" + code);
                AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), code + "", message,requestId,request.getUserId(),adConfig.getCodeId());
                // Bidding type 0 is the waterfall path, which signals the callback or listener;
                // every other type calls onBiddingFail with the request. The report goes out first
                // in both cases.
                if (adConfig.getBiddingType() == 0) {
                    if (null != callback) callback.onComplete();
                    else {
                        request.getInterstitialListener().onFail(message);
                    }
                } else {
                    AdBiddingHelper.onBiddingFail(request);
                }
                // Cleared after notifying, so once a load has failed biddingShow finds no ad to
                // show.
                fullScreenAd = null;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(flags[0])return;
                flags[0] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjInteraction_onFullScreenVideoAdLoad");
                // Assigned before the notifications below, so code they run synchronously finds
                // the ad.
                fullScreenAd = ad;
                if (adConfig.getBiddingType() == 0) {
                    // In waterfall mode success is reported and signalled here, once:
                    // onFullScreenVideoCached adds nothing after this.
                    AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), "0", "",requestId,request.getUserId(),adConfig.getCodeId());
                    if (null != callback) callback.onSuccess();
                    else {
                        request.getInterstitialListener().onSuccess();
                    }
                } else {
                    // Non-zero bidding types pass the new ad's mediation manager with the current
                    // bidPrice to onBiddingLoaded; no report is sent here.
                    AdBiddingHelper.onBiddingLoaded(adConfig, SdkEnum.get(sdkType), positionId, bidPrice, ad.getMediationManager(), "", requestId);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // flags[1] limits the cached callback to once, and flags[0] skips it once onError or
                // onFullScreenVideoAdLoad has told the outcome.
                if(flags[0] || flags[1])return;
                flags[1] = true;
                flags[5] = true;
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + tag + "_CsjInteraction_onFullScreenCached");
                // Set before notifying, as in the load callback, so a waterfall completion
                // triggered here can find the ad.
                fullScreenAd = ad;
                // Reached only when caching is the first callback of the load, because
                // onFullScreenVideoAdLoad sets flags[0]. Type 0 then reports code "0" and signals
                // success.
                if (adConfig.getBiddingType() == 0) {
                    AdReporter.report(request, positionId, bidPrice, nowTime, activity, tag, adConfig.getSdkType(), "0", "",requestId,request.getUserId(),adConfig.getCodeId());
                    if (null != callback) callback.onSuccess();
                    else {
                        request.getInterstitialListener().onSuccess();
                    }
                } else {
                    // Non-zero bidding types send the cached ad to the waterfall helper.
                    AdBiddingHelper.onWaterfallLoaded(adConfig, SdkEnum.get(sdkType), positionId, fullScreenAd, requestId);
                }
            }
        });
    }
}
