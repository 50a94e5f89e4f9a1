/*
 * Wraps a Baidu RewardVideoAd as an ad position that can either bid in a round or be loaded
 * directly. biddingLoad and load run the same gate checks in the same order: empty load id,
 * position not initialized, request limit, then show limit. The first check that fails notifies
 * someone and returns before any SDK object is built. When all checks pass, an anonymous SDK
 * listener forwards ad events to the request's listener and updates the shared loaded, started and
 * shown flags, and a new rewardVideoAd is created and loaded. After a bidding load, the getters
 * expose state, price and fail reason, biddingShow or playRewardVideo display the ad, and
 * setBidEcpm reports the winning price to Baidu when another SDK won.
 */
package ads.bidding;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.enums.SdkEnum;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.AdSettings;
import model.PositionConfig;
import helper.AdRequestHelper;
import report.AdReporter;
import registry.AdPositionRegistry;

/**
 * Holds one reward video load at a time. Each load replaces rewardVideoAd, positionId and sdkType,
 * and the listener callbacks of the latest load write the shared status fields below.
 */
public class BdRewardVideoPosition extends Position implements RewardPosition {
    /**
     * Taken from the config on every load and used as the key for the initialized-id check and in
     * every report.
     */
    public String positionId;
    /**
     * Set only by biddingLoad, from the config that prepareConfig returns; getBiddingSdkEnum reads
     * its SDK type.
     */
    public PositionConfig config;
    /**
     * Replaced on each load that passes every check. The listener's clear() nulls it after a close
     * or failure, so isReady then returns false and both show methods do nothing.
     */
    public RewardVideoAd rewardVideoAd;
    /**
     * Set by biddingLoad only after the load id check passes; load keeps its own local time and
     * leaves this field alone.
     */
    public Date loadTime;
    /**
     * Set only by biddingLoad here; setBidEcpm passes it to reportBidEcpm.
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
     * Stays null until a load reaches the show-limit check, which receives a newly built map each
     * time.
     */
    public ConcurrentHashMap<String, Object> extraMap = null;

    //竞价失败原因
    public String biddingFailMsg = "";

    /**
     * The outcome reaches the bidding code only through biddingState, biddingPrice and
     * biddingFailMsg and the AdBiddingHelper notify calls. biddingState becomes -1 on any failure
     * and 1 once the video has downloaded. The fields are assigned before the first check, so the
     * failure paths and the getters see this request and config.
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig config) {
        request.prepare();
        String tag = request.getTag();
        String slotId = request.getSlotId();
        Activity activity = request.getContext();
        // prepareConfig may return a different config, so every later read uses the returned
        // config, not the argument.
        config = AdReporter.prepareConfig(request, config, this);
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        this.config = config;
        this.request = request;
        // An empty load id fails at once, before loadTime is set, and unlike the later checks it
        // sends no report. Request type 1 is told through notifyBiddingFail and every other type
        // through notifyLoadFail; each later check branches the same way.
        if(config.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_该类型代码位ID没有申请，请联系管理员");
            this.biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            this.biddingState = -1;
            if(config.getRequestType() == 1){
                AdBiddingHelper.notifyBiddingFail(this.request);
            }else {
                AdBiddingHelper.notifyLoadFail(this.request);
            }
            return;
        }
        // Taken once here, so both limit checks and every report use the same instant.
        this.loadTime = new Date();
        // Loading goes on only for a position whose id is in the set of initialized ids for this
        // activity.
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
        // that goes into the message; for example, 30 produces "请30秒后再试".
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_超过请求次数，请" + waitSeconds + "秒后再试");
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
        // A fresh map for each load, so anything an earlier show-limit check put in does not carry
        // over.
        extraMap = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraMap);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_超过展现次数，请" + waitSeconds + "秒后再试");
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
        // The listener learns the SDK type and tag only after all four checks have passed.
        request.getListener().getSDKID(config.getSdkType(), tag);
        // Resets the flags so that callbacks from this load start from a clean state.
        started = false;
        shown = false;
        loaded = false;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___BdRewardVideo_" + "TbAppTest" + "_loadId=" + config.getLoadId());
        // Built in every mode, even when the extra-info mode below sends an empty string instead.
        String extra = AdRequestHelper.buildExtra(activity, slotId, config.getLoadId(), request.getUserId(), tag, request.getAppKey());
        // Each load gets its own listener, but its callbacks write this object's fields. A later
        // load therefore shares the same flags and bid fields.
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                shown = true;
                request.getListener().onShow();
            }

            @Override
            public void onAdClick() {
                request.getListener().onClick();
            }

            @Override
            public void onAdClose(float v) {
                // A close with no show before it is passed on as a failure with a fixed code.
                // After a show, onViewCompletion fires again only if playCompletion set started,
                // so a finished play reports completion twice, followed by onClose.
                if(!shown){
                    request.getListener().onFail("11111111");
                }else {
                    if(started) {
                        request.getListener().onViewCompletion();
                    }
                    request.getListener().onClose();
                }
                // Dropping the SDK object here makes isReady false, so a closed ad cannot be shown
                // again.
                clear();
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK message becomes the bid's fail reason and also goes to the listener
                // unchanged.
                biddingFailMsg = s;
                biddingState = -1;
                request.getListener().onFail(s);
                clear();
            }

            @Override
            public void onAdLoaded() {

            }

            // The bid is the ECPM level, as in the other Baidu positions.
            @Override
            public void onVideoDownloadSuccess() {
                loaded = true;
                try {
                    // The ECPM level is parsed as an int. A null or non-numeric level throws
                    // NumberFormatException, which leaves the price at -1, the same value that
                    // marks a failed price.
                    biddingPrice = Integer.parseInt(rewardVideoAd.getECPMLevel());
                } catch (NumberFormatException exception) {
                    biddingPrice = -1;
                }
                // Only this callback sets state 1, and it comes after the price has been stored.
                biddingState = 1;
                request.getListener().onLoad();
            }

            @Override
            public void onVideoDownloadFailed() {
                // Clears first, so the SDK object is already gone when the listener hears of the
                // failure.
                clear();
                biddingFailMsg = "7777777";
                biddingState = -1;
                request.getListener().onFail("7777777");
            }

            @Override
            public void playCompletion() {
                // started is set on completion, not when play begins, and onStartPlay and
                // onViewCompletion both fire here back to back.
                started = true;
                request.getListener().onStartPlay();
                request.getListener().onViewCompletion();
            }

            @Override
            public void onAdSkip(float v) {
            }

            @Override
            public void onRewardVerify(boolean b) {

            }

            // Detaches the listener, drops the SDK object and resets all three flags, unlike the
            // clear in load, which leaves the flags as they are.
            void clear(){
                if(rewardVideoAd != null){
                    rewardVideoAd.setListener(null);
                    rewardVideoAd = null;
                }
                shown = false;
                loaded = false;
                started = false;
            }
        };
        // Created only once every check has passed; the load id from config selects the ad unit.
        rewardVideoAd = new RewardVideoAd(activity, config.getLoadId(), rewardVideoAdListener);
        rewardVideoAd.setUserId(request.getUserId());
        // In any mode other than the default, an empty string is sent instead of the built extra.
        if(request.getExtraInfoMode() != AdSettings.MODE_DEFAULT) {
            rewardVideoAd.setExtraInfo("");
        }else {
            rewardVideoAd.setExtraInfo(extra);
        }
        // The result arrives later through the listener. biddingLoad never resets biddingState, so
        // it keeps its previous value (0 on a new object) until a callback sets it.
        rewardVideoAd.load();
    }

    @Override
    public boolean isReady() {
        // Becomes false as soon as clear() has run after a close or a failure.
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    /**
     * Runs the same checks as biddingLoad, but reports failures to the callback, or to the
     * listener when there is no callback. It never sets biddingState, config or this.request; only
     * biddingLoad sets those.
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.prepare();
        String tag = request.getTag();
        String slotId = request.getSlotId();
        Activity activity = request.getContext();
        // Here the config comes straight from the request, without prepareConfig.
        PositionConfig config = request.getConfig();
        this.positionId = config.getPositionId();
        this.sdkType = config.getSdkType();
        // With an empty load id the callback is told, or the listener with a null callback.
        // Nothing is reported.
        if(config.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_该类型代码位ID没有申请，请联系管理员");
            // results gets a 1 on the empty-id, request-limit and show-limit failures, but not on
            // the initialization failure below.
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // A local time; the loadTime field is left unchanged.
        Date loadTime = new Date();
        if(!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___"+ Process.myPid() +"___PositionInitState_load___未初始化");
            if(null != callback){
                callback.onFailed();
            }else {
                request.getListener().onFail("请求失败，未初始化");
            }
            // Reports the biddingPrice field, which load never sets, so the report carries
            // whatever the last bid left there (-1 on a new object).
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "请求失败，未初始化", tag, request.getUserId(), config.getLoadId());
            return;
        }
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        extraMap = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraMap);
        if(-1 != waitSeconds){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadRewardVideo_BdRewardVideo_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.report(request, this.positionId, biddingPrice, loadTime, activity,   slotId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", tag, request.getUserId(), config.getLoadId());
            return;
        }
        request.getListener().getSDKID(config.getSdkType(), tag);
        started = false;
        shown = false;
        loaded = false;
        String extra = AdRequestHelper.buildExtra(activity, slotId, config.getLoadId(), request.getUserId(), tag, request.getAppKey());
        // This listener leaves biddingState, biddingPrice and biddingFailMsg untouched; it only
        // forwards events and updates the flags.
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                shown = true;
                request.getListener().onShow();
            }

            @Override
            public void onAdClick() {
                request.getListener().onClick();
            }

            @Override
            public void onAdClose(float v) {
                if(!shown){
                    request.getListener().onFail("11111111");
                }else {
                    if (started) {
                        request.getListener().onViewCompletion();
                    }
                    request.getListener().onClose();
                }
                clear();
            }

            @Override
            public void onAdFailed(String s) {
                // The failure is forwarded without being recorded as a fail reason.
                request.getListener().onFail(s);
                clear();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onVideoDownloadSuccess() {
                loaded = true;
                // No ECPM level is read, so biddingPrice is not updated by a direct load.
                request.getListener().onLoad();
            }

            @Override
            public void onVideoDownloadFailed() {
                clear();
                request.getListener().onFail("7777777");
            }

            @Override
            public void playCompletion() {
                started = true;
                request.getListener().onStartPlay();
                request.getListener().onViewCompletion();
            }

            @Override
            public void onAdSkip(float v) {
            }

            @Override
            public void onRewardVerify(boolean b) {
            }

            // Only drops the SDK object; the flags keep their values until the next load resets
            // them.
            void clear(){
                if(rewardVideoAd != null){
                    rewardVideoAd.setListener(null);
                    rewardVideoAd = null;
                }
            }
        };
        rewardVideoAd = new RewardVideoAd(activity, config.getLoadId(), rewardVideoAdListener);
        rewardVideoAd.setUserId(request.getUserId());
        if(request.getExtraInfoMode() != AdSettings.MODE_DEFAULT) {
            rewardVideoAd.setExtraInfo("");
        }else {
            rewardVideoAd.setExtraInfo(extra);
        }
        rewardVideoAd.load();
    }

    @Override
    public void biddingShow(Activity context) {
        // State 2 is set before the null check, so it reads as shown even when no SDK object is
        // left. Unlike playRewardVideo, this does not check isReady.
        this.biddingState = 2;
        if(rewardVideoAd != null){
            rewardVideoAd.show();
        }
    }

    @Override
    public void playRewardVideo(Activity context) {
        // Shows only an ad the SDK reports as ready; otherwise nothing happens and no callback
        // fires.
        if(rewardVideoAd != null && rewardVideoAd.isReady()){
            this.rewardVideoAd.show();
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
        AdReporter.reportBidEcpm("BdRewardVideo", winPrice, secondPrice, sdkEnum, request);
        if (this.rewardVideoAd == null) {
            return;
        }
        // When the winner is a Baidu type, nothing is sent to the SDK.
        if(sdkEnum == SdkEnum.TYPE_BD) {
            return;
        } else {
            int adn;
            // Maps the winning SDK to a channel number: CSJ to 1, GDT or GDT2 to 2, KS or KS2 to
            // 3, SigMob to 4, and any other type to 10.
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
            // nextInt(3)+1 gives 1, 2 or 3. Values 1 and 2 give ad_t 4 and value 3 gives 2, so
            // ad_t is 4 two times in three.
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
            // nextInt(2)+1 gives 1 or 2, which map to bid_t 1 or 3 with equal odds.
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
            // Carries the randomly chosen ad_t from above.
            maps.put("ad_t", ad_t);
            // 如果竞败，此处携带事件发生时间戳，单位：秒
            maps.put("ad_time", System.currentTimeMillis()/1000);
            // Carries the randomly chosen bid_t from above.
            maps.put("bid_t", bid_t);
            // 竞败原因
            maps.put("reason", "203");
            // 上报竞价失败
            this.rewardVideoAd.biddingFail(maps, new BiddingListener() {
                @Override
                public void onLurlCallback() {
                    // The two callbacks only log; no state in this object changes when they fire.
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
