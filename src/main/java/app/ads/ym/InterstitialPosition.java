/*
 * Loads Ym interstitial ads through two flows that share this object's fields. biddingLoad runs
 * four gate checks: a non-empty source id, an initialized position, the request limit and the show
 * limit. A rejection sets failMsg and state to -1, notifies AdBiddingHelper and, except for the
 * empty-id case, reports code "7". A passing request starts an SDK load, and the bidding side
 * reads the loaded ad's eCPM and state through the getters before calling biddingShow. load runs
 * the same gates but signals through errorCodes and the LoadCallback, or the interstitial listener
 * when no callback is given.
 */
package app.ads.ym;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.qubianym.YmInterstitialAd;
import com.qubianym.YmLoadManager;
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
 * Bidding and waterfall position for Ym interstitial ads. Results are exposed through state, price
 * and failMsg: state becomes 0 while a bid loads, 1 once it loads, -1 after any rejected or unfilled
 * request and 2 once a show is attempted.
 */
public class InterstitialPosition extends Position {
    public YmInterstitialAd interstitialAd = null;
    public String positionId;
    /**
     * Six-slot flag array, all false at construction.
     */
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};
    /**
     * These three flags are reset to false by both load methods once every gate check has passed.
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
     * Set only by biddingLoad, so getBiddingSdkEnum needs a biddingLoad call to have run first.
     */
    public PositionConfig adConfig;
    /**
     * Set by biddingLoad only after the source id check, so an empty source id leaves the previous
     * request's time here.
     */
    public Date requestTime;

    public int state = 0;
    /**
     * Starts at -1 and takes the ad's eCPM on success; load never resets it, so its failure
     * reports carry the last successful price.
     */
    public int price = -1;
    /**
     * Written only by biddingLoad and its listener.
     */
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
        // Maps the configured SDK type to its enum through SdkEnum.get.
        return SdkEnum.get(adConfig.getSdkType());
    }

    /**
     * The bid outcome is ignored; the ad, price and state stay as they are.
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


        // Every later check, report and the listener use the config returned here, not the
        // positionConfig argument.
        PositionConfig config = AdReporter.resolveConfig(adRequest, positionConfig, this);
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        this.adConfig = config;

        // 判断该类型代码位是否配置 若无则返回
        String sourceId = config.getSourceId();
        // An empty source id fails without a report, and requestTime is not touched.
        if (sourceId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_该类型代码位ID没有申请，请联系管理员");

            failMsg = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            // Bid type 1 goes to notifyBidFailed, and any other type goes to notifyFailed; every
            // failure path in this method makes the same choice.
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }
            return;
        }

        requestTime = new Date();
        // The position id must be in the registry's initialized set for this activity; otherwise
        // the request fails before any limit is checked.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            state = -1;
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBidFailed(adRequest);
            } else {
                AdBiddingHelper.notifyFailed(adRequest);
            }
            // this.price is still the previous request's value here, because it is reset only
            // after all checks pass.
            AdReporter.report(adRequest, positionId, this.price, requestTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        // -1 means the request is allowed; any other value is the wait in seconds shown in the
        // message, so a minGap of 30 produces "…请30秒后再试".
        int minGap = AdReporter.checkRequestLimit(activity, config, requestTime);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过请求次数，请" + minGap + "秒后再试");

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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过展现次数，请" + minGap + "秒后再试");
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
        // The listener learns the SDK type and code id only for requests that passed every check.
        adRequest.getInterstitialListener().getSDKID(config.getSdkType(), codeId);
        // The ready and failure flags, the ad and its bid are reset only after every check passes,
        // so a rejected request leaves the previous flags as they were.
        this.isBusy = false;
        this.adReady = false;
        this.loadFailed = false;
        this.interstitialAd = null;
        this.state = 0;
        this.price = -1;
        int mediaType = config.getMediaType();
        // 媒体类型为3时通过loadYmInterstitialAd加载
        boolean isYmInterativeAd = mediaType == 3;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___YmInteraction_TbAppTest_loadId=" + config.getSourceId());
        YmScene scene = new YmScene.Builder().setPosId(config.getSourceId()).build();
        // Success stores the ad and its eCPM and then sets state to 1 without calling anyone; the
        // result reaches the bidding side only through the getters.
        YmLoadManager.InterstitialAdListener listener = new YmLoadManager.InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(YmInterstitialAd ad) {
                interstitialAd = ad;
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
        };

        if (isYmInterativeAd) {
            YmConfig.getLoadManager().loadYmInterstitialAd(activity, scene, listener);
        } else {
            YmConfig.getLoadManager().loadInterstitialAd(activity, scene, listener);
        }
    }

    @Override
    public void biddingShow(Activity context) {
        // State becomes 2 even when no ad is held, so a show attempt always moves the position out
        // of the loaded state.
        state = 2;
        if (interstitialAd == null) {
            return;
        }
        // The ad is shown without any readiness check.
        interstitialAd.showInterstitialAd(context);
    }

    @Override
    public void load(final AdRequest adRequest, final AdBiddingHelper.LoadCallback loadCallback, final Vector<Integer> errorCodes) {
        adRequest.getLoadRecords();
        String codeId = adRequest.getAdId();
        String appId = adRequest.getAppId();
        Activity activity = adRequest.getContext();

        // The config comes straight from the request and adConfig is not set, so this flow leaves
        // getBiddingSdkEnum reading whatever biddingLoad stored.
        PositionConfig config = adRequest.getPositionConfig();
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        // 判断该类型代码位是否配置 若无则返回
        String sourceId = config.getSourceId();
        if (sourceId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_该类型代码位ID没有申请，请联系管理员");

            // The entry is added before onComplete, so the callback already sees it in
            // errorCodes. Without a callback the listener gets onFail.
            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getInterstitialListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // The callbacks capture this local time; the requestTime field is left unchanged.
        final Date reqTime = new Date();
        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            // Every gate rejection records code 1, while SDK errors record the SDK's own code at
            // the error callback.
            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getInterstitialListener().onFail("请求失败，未初始化");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        int minGap = AdReporter.checkRequestLimit(activity, config, reqTime);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过请求次数，请" + minGap + "秒后再试");

            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getInterstitialListener().onFail("超过请求次数，请" + minGap + "秒后再试");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "超过请求次数，请" + minGap + "秒后再试", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        ConcurrentHashMap<String, Object> extraMap = new ConcurrentHashMap<>();
        extras = extraMap;

        minGap = AdReporter.checkShowLimit(activity, config, reqTime, extraMap);
        if (minGap != -1) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过展现次数，请" + minGap + "秒后再试");

            errorCodes.add(1);
            if (loadCallback != null) {
                loadCallback.onComplete();
            } else {
                adRequest.getInterstitialListener().onFail("超过展现次数，请" + minGap + "秒后再试");
            }

            AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", "超过展现次数，请" + minGap + "秒后再试", codeId, adRequest.getUserId(), sourceId);
            return;
        }

        adRequest.getInterstitialListener().getSDKID(config.getSdkType(), codeId);
        // interstitialAd, state and price are not cleared here, so a previously loaded ad stays
        // until a new one succeeds.
        this.isBusy = false;
        this.adReady = false;
        this.loadFailed = false;
        int mediaType = config.getMediaType();
        // 媒体类型为3时通过loadYmInterstitialAd加载
        boolean isYmInterativeAd = mediaType == 3;
        YmScene scene = new YmScene.Builder().setPosId(config.getSourceId()).build();
        YmLoadManager.InterstitialAdListener listener = new YmLoadManager.InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(YmInterstitialAd ad) {
                // State is not changed on this path; success is signalled only through onSuccess.
                interstitialAd = ad;
                price = ad.getECPM();
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                } else {
                    adRequest.getInterstitialListener().onSuccess();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                // The code is added before onComplete runs, and the report is sent after the
                // callback or listener has been notified.
                errorCodes.add(code);
                if (loadCallback != null) {
                    loadCallback.onComplete();
                } else {
                    adRequest.getInterstitialListener().onFail(message);
                }
                AdReporter.report(adRequest, positionId, price, reqTime, activity, appId, config.getSdkType(), "7", message, codeId, adRequest.getUserId(), sourceId);
            }
        };

        if (isYmInterativeAd) {
            YmConfig.getLoadManager().loadYmInterstitialAd(activity, scene, listener);
        } else {
            YmConfig.getLoadManager().loadInterstitialAd(activity, scene, listener);
        }
    }
}
