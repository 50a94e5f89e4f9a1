/*
 * Loads Ym reward video ads through a bidding flow and a waterfall flow that share this object's
 * fields, and also plays them through the RewardPosition methods. biddingLoad checks the source
 * id, the position's initialization and the request and show limits. A rejection sets failMsg and
 * state to -1, notifies AdBiddingHelper and reports; a success stores the ad and its eCPM for the
 * bidding getters, and biddingShow later plays it. load runs the same checks but signals through
 * errorCodes and the LoadCallback, or the reward listener. isReady, biddingShow and
 * playRewardVideo act only when an ad is held and the SDK reports it enabled.
 */
package app.ads.ym;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.enums.SdkEnum;
import com.qubianym.YmLoadManager;
import com.qubianym.YmRewardAd;
import com.qubianym.YmScene;
import com.qubianym.views.YmConfig;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bidding and waterfall position for Ym reward video ads, also playable through the RewardPosition
 * methods. state becomes 0 while a bid loads, 1 once it loads, -1 after any rejected or unfilled
 * request and 2 once a show is attempted.
 */
public class RewardVideoPosition extends Position implements RewardPosition {
    /**
     * Set only by the load callbacks; both load methods clear it once their checks pass.
     */
    public YmRewardAd rewardAd = null;
    public String positionId;
    /**
     * Six-slot flag array, all false at construction.
     */
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};
    /**
     * These three flags are reset to false by both load methods after every gate check passes.
     */
    public boolean loadFailed = false;
    public boolean adReady = false;
    public boolean isBusy = false;
    /**
     * Holds a new map for each request that reaches the show-limit check, filled by
     * AdReporter.checkShowLimit.
     */
    public ConcurrentHashMap<String, Object> extras = null;
    /**
     * Set only by biddingLoad; getBiddingSdkEnum depends on it.
     */
    public PositionConfig adConfig;
    /**
     * Not set when the source id is empty, so that path leaves the earlier request's time here.
     */
    public Date requestTime;

    public int state = 0;
    /**
     * Starts at -1 and takes the ad's eCPM on success; load does not reset it, so its failure
     * reports carry the last successful price.
     */
    public int price = -1;
    public String failMsg = "";

    @Override
    public int getBiddingState() {
        return this.state;
    }

    @Override
    public int getBiddingPrice() {
        return this.price;
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Maps the configured SDK type to its enum; needs biddingLoad to have set adConfig.
        return SdkEnum.get(adConfig.getSdkType());
    }

    /**
     * The bid outcome is ignored, and no field changes.
     */
    @Override
    public void setBidEcpm(int price, int win, SdkEnum winSdkEnum) {

    }

    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig positionConfig) {
        adRequest.getLoadRecords();
        String codeId = adRequest.getAdId();
        String appId = adRequest.getAppId();
        Activity activity = adRequest.getContext();


        // All later checks, reports and the listener use this resolved config instead of the
        // positionConfig argument.
        PositionConfig config = AdReporter.resolveConfig(adRequest, positionConfig, this);
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        this.adConfig = config;

        // 判断该类型代码位是否配置 若无则返回
        String sourceId = config.getSourceId();
        // An empty source id fails without a report and without setting requestTime.
        if (sourceId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_该类型代码位ID没有申请，请联系管理员");

            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            // Bid type 1 goes to notifyBidFailed and any other type to notifyFailed, the same
            // choice made in every failure path here.
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }
            return;
        }

        requestTime = new Date();
        // The position id must be in the registry's initialized set for this activity before any
        // limit is checked.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            state = -1;
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }
            AdReporter.report(adRequest, positionId, this.price, requestTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        // -1 means allowed; any other value is the wait in seconds, so a minGap of 10 produces
        // "…请10秒后再试".
        int minGap = AdReporter.checkRequestLimit(activity, config, requestTime);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_" + "超过请求次数，请" + minGap + "秒后再试");
            failMsg = "超过请求次数，请" + minGap + "秒后再试";
            state = -1;
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }

            AdReporter.report(adRequest, positionId, this.price, requestTime, activity, appId, config.getSdkType(), "7", failMsg, codeId, adRequest.getUserId(), sourceId);
            return;
        }

        // extras is replaced before the show-limit check, so a show-limit rejection still leaves
        // the new map in place.
        ConcurrentHashMap<String, Object> extraMap = new ConcurrentHashMap<>();
        this.extras = extraMap;

        minGap = AdReporter.checkShowLimit(activity, config, requestTime, extraMap);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_" + "超过展现次数，请" + minGap + "秒后再试");
            failMsg = "超过展现次数，请" + minGap + "秒后再试";
            state = -1;
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }
            AdReporter.report(adRequest, positionId, this.price, requestTime, activity, appId, config.getSdkType(), "7", failMsg, codeId, adRequest.getUserId(), sourceId);
            return;
        }
        // The reward listener receives the SDK type and code id only for requests that passed all
        // checks.
        adRequest.getRewardListener().getSDKID(config.getSdkType(), codeId);
        this.isBusy = false;
        this.adReady = false;
        this.loadFailed = false;
        // Dropping the old ad and its bid here makes isReady false, and both show methods do
        // nothing, until a new ad is assigned.
        this.rewardAd = null;
        this.state = 0;
        this.price = -1;
        // The scene carries the request's user id as the third-party user id as well as the source
        // id.
        YmScene scene = new YmScene.Builder().setPosId(config.getSourceId()).setThirdUserId(adRequest.getUserId()).build();
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___YmNovelRewardVideo_TbAppTest_loadId=" + config.getSourceId());
        // Unlike the interstitial flow, no activity or media type is passed; every request goes
        // through loadRewardAd.
        YmConfig.getLoadManager().loadRewardAd(scene, new YmLoadManager.RewardAdListener() {
            @Override
            public void onAdLoadSuccess(YmRewardAd ad) {
                rewardAd = ad;
                price = ad.getECPM();
                state = 1;
            }

            @Override
            public void onAdLoadError(int code, String message) {
                failMsg = message;
                state = -1;
                if (config.getBidType() == 1) {
                    AdBiddingHelper.notifyBidFailed(adRequest);
                } else {
                    AdBiddingHelper.notifyFailed(adRequest);
                }
                AdReporter.report(adRequest, positionId, price, requestTime, activity, appId, config.getSdkType(), "7", message, codeId, adRequest.getUserId(), sourceId);
            }
        });

    }

    @Override
    public void biddingShow(Activity context) {
        // State becomes 2 before the null check, so an attempt with no ad still counts as shown
        // for the bidding state.
        state = 2;
        if (rewardAd == null) {
            return;
        }
        // An ad the SDK reports as not enabled is silently skipped.
        if (rewardAd.isAdEnable()) {
            rewardAd.showRewardAd(context);
        }
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Applies the same null and enabled tests as biddingShow, but leaves state unchanged and
        // logs any exception thrown by the SDK instead of passing it on.
        if (rewardAd == null) {
            return;
        }
        try {
            if (rewardAd.isAdEnable()) {
                rewardAd.showRewardAd(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Returns true only when an ad is held and the SDK reports it enabled.
        return rewardAd != null && rewardAd.isAdEnable();
    }

    @Override
    public void load(final AdRequest adRequest, final AdBiddingHelper.LoadCallback loadCallback, final Vector<Integer> errorCodes) {
        adRequest.getLoadRecords();
        String codeId = adRequest.getAdId();
        String appId = adRequest.getAppId();
        Activity activity = adRequest.getContext();

        // The config comes straight from the request and adConfig is not set, unlike biddingLoad.
        PositionConfig config = adRequest.getPositionConfig();
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        // 判断该类型代码位是否配置 若无则返回
        String sourceId = config.getSourceId();
        if (sourceId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_该类型代码位ID没有申请，请联系管理员");

            // The entry is added before onComplete, so the callback already sees it in
            // errorCodes. Without a callback the listener gets onFail.
            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getRewardListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // The callbacks capture this local time, and the requestTime field is left unchanged.
        final Date reqTime = new Date();
        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            // Each gate rejection records code 1; SDK failures record their own code in the error
            // callback.
            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getRewardListener().onFail("请求失败，未初始化");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        int minGap = AdReporter.checkRequestLimit(activity, config, reqTime);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_" + "超过请求次数，请" + minGap + "秒后再试");

            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getRewardListener().onFail("超过请求次数，请" + minGap + "秒后再试");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "超过请求次数，请" + minGap + "秒后再试", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        ConcurrentHashMap<String, Object> extraMap = new ConcurrentHashMap<>();
        extras = extraMap;


        minGap = AdReporter.checkShowLimit(activity, config, reqTime, extraMap);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadRewardVideo_YmNovelRewardVideo_" + "超过展现次数，请" + minGap + "秒后再试");

            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getRewardListener().onFail("超过展现次数，请" + minGap + "秒后再试");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "超过展现次数，请" + minGap + "秒后再试", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        adRequest.getRewardListener().getSDKID(config.getSdkType(), codeId);
        this.isBusy = false;
        this.adReady = false;
        this.loadFailed = false;
        // Unlike the interstitial load, the old ad is dropped here, though state and price keep
        // their previous values.
        this.rewardAd = null;
        YmScene scene = new YmScene.Builder().setPosId(config.getSourceId()).setThirdUserId(adRequest.getUserId()).build();
        YmConfig.getLoadManager().loadRewardAd(scene, new YmLoadManager.RewardAdListener() {
            @Override
            public void onAdLoadSuccess(YmRewardAd ad) {
                // Success leaves state unchanged and is signalled through onSuccess on the
                // callback, or on the listener when there is no callback.
                rewardAd = ad;
                price = ad.getECPM();
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                } else {
                    adRequest.getRewardListener().onSuccess();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                // The SDK code is added before onComplete runs, and the report is sent after
                // notification.
                errorCodes.add(code);
                if (loadCallback != null) {
                    loadCallback.onComplete();
                } else {
                    adRequest.getRewardListener().onFail(message);
                }
                AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", message, codeId, adRequest.getUserId(), sourceId);
            }
        });
    }
}
