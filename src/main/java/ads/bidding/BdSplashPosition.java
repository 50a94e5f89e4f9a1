/*
 * Wraps a Baidu SplashAd as an ad position that can either bid in a round or be loaded directly.
 * It follows the same gate order as the reward video position: empty load id, position not
 * initialized, request limit, then show limit. Each step stops at the first failure. When the
 * checks pass, an anonymous SplashInteractionListener forwards events to the request's listener,
 * and a SplashAd is built with fixed request extras and loaded. A bidding load stores its price
 * and state for the getters. biddingShow places the ad in the request's container, and setBidEcpm
 * tells Baidu about a lost bid when another SDK won.
 */
package ads.bidding;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

/**
 * Holds one splash load at a time; each load replaces splashAd and sets the shared fields and
 * flags below.
 */
public class BdSplashPosition extends Position {
    /**
     * Taken from the config on each load and used for the initialized-id check and in reports.
     */
    public String positionId;
    /**
     * Assigned only by biddingLoad; getBiddingSdkEnum reads the SDK type from it.
     */
    public PositionConfig config;
    /**
     * Replaced on each load that passes every check. No callback here nulls it, so it stays set
     * after dismissal.
     */
    public SplashAd splashAd;
    /**
     * Set by biddingLoad after the load id check; load uses a local time instead.
     */
    public Date loadTime;
    /**
     * Set by both loads, because biddingShow needs it for the container and setBidEcpm passes it
     * to reportBidEcpm.
     */
    public AdRequest request;

    //广告执行状态，0进行中，-1失败，2已展现
    public int biddingState = 0;
    //在竞价状态下获取到的ecpm价格，-1表示获取失败
    public int biddingPrice = -1;
    //状态标记
    public boolean[] flags = new boolean[] {false, false, false, false, false, false};
    //分别表示是否已经请求成功，是否已经开始展现，是否已经展现过
    public boolean loaded = false, started = false, shown = false;
    /**
     * Null until a load reaches the show-limit check, which then receives a newly built map.
     */
    public ConcurrentHashMap<String, Object> extraMap = null;

    //竞价失败原因
    public String biddingFailMsg = "";

    /**
     * The outcome is exposed through biddingState, biddingPrice and biddingFailMsg and the
     * AdBiddingHelper notify calls. The state is -1 on any failure and 1 once the ad has loaded.
     * The config returned by prepareConfig is stored before any check, so every path sees it.
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig config) {
        request.prepare();
        String tag = request.getTag();
        String slotId = request.getSlotId();
        Activity activity = request.getContext();
        config = AdReporter.prepareConfig(request, config, this);
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        this.config = config;
        this.request = request;
        // An empty load id fails before loadTime is set and sends no report. Request type 1 uses
        // notifyBiddingFail and every other type uses notifyLoadFail; the later checks branch the
        // same way.
        if(config.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_该类型代码位ID没有申请，请联系管理员");
            this.biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            this.biddingState = -1;
            if(config.getRequestType() == 1){
                AdBiddingHelper.notifyBiddingFail(this.request);
            }else {
                AdBiddingHelper.notifyLoadFail(this.request);
            }
            return;
        }
        // One timestamp shared by both limit checks and every report on this path.
        this.loadTime = new Date();
        if(!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+ Process.myPid() +"___PositionInitState_load___未初始化");
            this.biddingFailMsg = "请求失败，未初始化";
            this.biddingState = -1;
            if(config.getRequestType() == 1){
                AdBiddingHelper.notifyBiddingFail(this.request);
            }else {
                AdBiddingHelper.notifyLoadFail(this.request);
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "请求失败，未初始化", tag, request.getUserId(), config.getLoadId());
            return;
        }
        // -1 means the request count is within its limit. Any other value is a wait in seconds
        // placed into the fail message, for example 30 in "请30秒后再试".
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_超过请求次数，请" + waitSeconds + "秒后再试");
            this.biddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            this.biddingState = -1;
            if(config.getRequestType() == 1){
                AdBiddingHelper.notifyBiddingFail(this.request);
            }else {
                AdBiddingHelper.notifyLoadFail(this.request);
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        // A fresh map for each load, so earlier show-limit entries never carry over.
        extraMap = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraMap);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_超过展现次数，请" + waitSeconds + "秒后再试");
            this.biddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            this.biddingState = -1;
            if(config.getRequestType() == 1){
                AdBiddingHelper.notifyBiddingFail(this.request);
            }else {
                AdBiddingHelper.notifyLoadFail(this.request);
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        // Unlike the reward video position, no getSDKID call is made before loading.
        started = false;
        shown = false;
        loaded = false;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___BdSplash_" + "TbAppTest" + "_loadId=" + config.getLoadId());
        // Writes this object's bid fields and flags, so the state seen by the getters comes from
        // the latest load's callbacks.
        SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
            @Override
            public void onAdPresent() {
                // started is set on presentation, and onShow and onStartPlay fire together.
                started = true;
                request.getListener().onShow();
                request.getListener().onStartPlay();
            }

            @Override
            public void onAdClick() {
                request.getListener().onClick();
            }

            @Override
            public void onAdDismissed() {
                // onViewCompletion fires before onClose only if the ad was presented; a dismissal
                // without a presentation gives onClose alone.
                if(started) {
                    request.getListener().onViewCompletion();
                }
                request.getListener().onClose();
            }

            // A splash signals readiness on load; there is no separate download step. The bid is
            // the ECPM level, as in the other Baidu positions.
            @Override
            public void onADLoaded() {
                // A null or non-numeric ECPM level throws NumberFormatException, which sets the
                // price to -1, the same value as a failed price.
                loaded = true;
                try {
                    biddingPrice = Integer.parseInt(splashAd.getECPMLevel());
                } catch (NumberFormatException exception) {
                    biddingPrice = -1;
                }
                // Only this callback sets state 1, after the price is stored.
                biddingState = 1;
                request.getListener().onLoad();
            }

            // The bid fails with the SDK message, while the listener gets a fixed string.
            @Override
            public void onAdFailed(String s) {
                // biddingState becomes -1 here, while the loaded flag and splashAd are left as
                // they are.
                biddingFailMsg = s;
                biddingState = -1;
                request.getListener().onFail("2222222");
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        };
        // The same three string extras are sent on both load paths.
        RequestParameters.Builder paramBuilder = new RequestParameters.Builder();
        paramBuilder.addExtra("timeout", "4200");
        paramBuilder.addExtra("displayDownloadInfo", "true");
        paramBuilder.addExtra("use_dialog_frame", "true");

        // Created only after every check passes, with the load id from config as the ad unit.
        splashAd = new SplashAd(activity, config.getLoadId(), paramBuilder.build(), splashInteractionListener);
        // The result arrives later through the listener. biddingLoad never resets biddingState, so
        // it keeps its previous value (0 on a new object) until a callback fires.
        splashAd.load();
    }

    /**
     * Runs the same checks as biddingLoad. Local failures go to the callback, or to the splash
     * listener when there is none, while SDK callbacks go to getListener. biddingState and config
     * are not set here.
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.prepare();
        String tag = request.getTag();
        String slotId = request.getSlotId();
        Activity activity = request.getContext();
        // The config comes straight from the request, without prepareConfig, and is not stored in
        // the field.
        PositionConfig config = request.getConfig();
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        // Stored so that biddingShow can find the container after a direct load.
        this.request = request;
        // With an empty id the callback is told, or the splash listener without one. No report is
        // made.
        if(config.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_该类型代码位ID没有申请，请联系管理员");
            // Each local failure on this path, including the initialization check, adds a 1 to
            // results before notifying.
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getSplashListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // A local timestamp shared by the limit checks and reports below; the field stays
        // unchanged.
        Date loadTime = new Date();
        if(!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+ Process.myPid() +"___PositionInitState_load___未初始化");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getSplashListener().onFail("请求失败，未初始化");
            }
            // Reports the biddingPrice field, which a direct load never sets, so it carries
            // whatever the last bid left (-1 on a new object).
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "请求失败，未初始化", tag, request.getUserId(), config.getLoadId());
            return;
        }
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getSplashListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        extraMap = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraMap);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_BdSplash_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getSplashListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        started = false;
        shown = false;
        loaded = false;
        // This listener leaves biddingState, biddingPrice and biddingFailMsg untouched; it only
        // forwards events and sets loaded.
        SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
            @Override
            public void onAdPresent() {
                // Unlike the bidding listener, this does not set started.
                request.getListener().onShow();
                request.getListener().onStartPlay();
            }

            @Override
            public void onAdClick() {
                request.getListener().onClick();
            }

            @Override
            public void onAdDismissed() {
                // onViewCompletion fires on every dismissal here, whether or not the ad was
                // presented.
                request.getListener().onViewCompletion();
                request.getListener().onClose();
            }

            @Override
            public void onADLoaded() {
                // No ECPM level is read, so a direct load leaves biddingPrice unchanged.
                loaded = true;
                request.getListener().onLoad();
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK message is dropped; the listener always gets the same fixed code.
                request.getListener().onFail("2222222");
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        };
        RequestParameters.Builder paramBuilder = new RequestParameters.Builder();
        paramBuilder.addExtra("timeout", "4200");
        paramBuilder.addExtra("displayDownloadInfo", "true");
        paramBuilder.addExtra("use_dialog_frame", "true");
        // Each direct load builds a new SplashAd in place of any earlier one.
        splashAd = new SplashAd(activity, config.getLoadId(), paramBuilder.build(), splashInteractionListener);
        splashAd.load();
    }

    /**
     * The state is set to 2 even when nothing is shown. Showing needs this.request, which both
     * loads set, because the splash is placed in its container.
     */
    @Override
    public void biddingShow(Activity context) {
        this.biddingState = 2;
        if(splashAd != null && this.request != null){
            splashAd.show(this.request.getContainer());
        }
    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Reads the SDK type from the config saved by biddingLoad.
        return SdkEnum.get(config.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return this.biddingState;
    }

    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum sdkEnum) {

        // The report goes out for every outcome, before the null and winner checks.
        AdReporter.reportBidEcpm("BdSplash", winPrice, secondPrice, sdkEnum, request);
        if (this.splashAd == null) {
            return;
        }
        // When the winner is a Baidu type, nothing is sent to the SDK.
        if(sdkEnum == SdkEnum.TYPE_BD) {
            return;
        } else {
            int adn;
            // Maps the winner to a channel number: CSJ to 1, GDT or GDT2 to 2, KS or KS2 to 3,
            // SigMob to 4, and any other type to 10.
            if (sdkEnum == SdkEnum.TYPE_CSJ) {
                adn = 1;
            } else if (sdkEnum == SdkEnum.TYPE_GDT || sdkEnum == SdkEnum.TYPE_GDT2) {
                adn = 2;
            } else if (sdkEnum == SdkEnum.TYPE_KS || sdkEnum == SdkEnum.TYPE_KS2) {
                adn = 3;
            } else if (sdkEnum == SdkEnum.TYPE_SigMob) {
                adn = 4;
            } else {
                adn = 10;
            }
            // nextInt(3)+1 is 1, 2 or 3. Values 1 and 2 give ad_t 4 and value 3 gives 2, so ad_t
            // is 4 two times in three.
            int type = new Random().nextInt(3) + 1;
            int ad_t;
            switch(type){
                case 1:
                case 2:
                    ad_t = 4;
                    break;
                case 3:
                    ad_t = 2; break;
                default:
                    ad_t = 7;
            }
            // nextInt(2)+1 is 1 or 2, mapping to bid_t 1 or 3 with equal odds.
            int random = new Random().nextInt(2) + 1;
            int bid_t;
            switch(random){
                case 1:
                    bid_t = 1;
                    break;
                case 2:
                    bid_t = 3;
                    break;
                default:
                    bid_t = 1;
            }
            LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
            // 将竞价胜出方的ecpm传递给百度，便于百度计算报价策略
            maps.put("ecpm", winPrice);
            // 竞价胜出方的渠道编号
            maps.put("adn", adn);
            // Carries the randomly chosen ad_t.
            maps.put("ad_t", ad_t);
            // 如果竞败，此处携带事件发生时间戳，单位：秒
            maps.put("ad_time", System.currentTimeMillis()/1000);
            // Carries the randomly chosen bid_t.
            maps.put("bid_t", bid_t);
            // 竞败原因
            maps.put("reason", "203");
            // 上报竞价失败
            this.splashAd.biddingFail(maps, new BiddingListener() {
                @Override
                public void onLurlCallback() {
                    // These callbacks only log; no field changes when Baidu answers.
                    Log.d(AdmobTag.QbManagerHolder_p, "biddingListener = onLurlCallback");
                }

                @Override
                public void onNurlAndLurlCallback() {
                    Log.d(AdmobTag.QbManagerHolder_p, "biddingListener = onNurlAndLurlCallback");
                }
            });
        }
    }
}
