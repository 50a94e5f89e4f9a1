/*
 * Wraps a Baidu express interstitial ad as an ad position. Like the feed position, it has a
 * bidding load that records state, price and failure text before calling AdBiddingHelper, and a
 * plain load that reports to a LoadCallback or to the request's interstitial listener. Both paths
 * run the same gates in order (unit id, initialization, request limit, show limit), then tell the
 * interstitial listener the SDK type and code id, and load a new ExpressInterstitialAd. After an
 * auction, setBidEcpm reports the prices and passes a win or loss notice back to that ad.
 * biddingShow shows the ad only when the SDK says it is ready.
 */
package ads.bidding;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

public class BaiduInterstitialPosition extends Position {
    public String adSlotId;

    public boolean[] flags = {false, false, false, false, false, false};

    public boolean isLoading = false;
    /**
     * Both are reset to false before each SDK load.
     */
    public boolean pending = false;
    public boolean failed = false;

    /**
     * Replaced on each load that passes the gates; biddingShow and setBidEcpm both return early
     * while it is null.
     */
    public ExpressInterstitialAd interstitialAd;
    public Date requestTime;

    public ConcurrentHashMap<String, Object> requestParams = null;

    public PositionConfig mSlotConfig;
    /**
     * Set only by biddingLoad; setBidEcpm passes it to AdReporter.reportBidEcpm.
     */
    public AdRequest request;
    /**
     * 0 before any result, -1 after a failure, 1 after a successful bidding load, 2 once
     * biddingShow has run.
     */
    public int mBiddingState = 0;
    public int mBiddingPrice = -1;
    public String mBiddingFailMsg = "";

    /**
     * Bidding load: each outcome sets the state fields and then calls finishBiddingLoad when
     * biddingType is 1, or finishNormalLoad otherwise. The empty-unit-id failure is not reported
     * through reportRequest; the other failures are.
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig config) {
        request.prepare();
        String codeId = request.getCodeId();
        String reqId = request.getRequestId();
        Activity context = request.getContext();
        PositionConfig cfg = AdReporter.resolveBiddingConfig(request, config, this);
        adSlotId = cfg.getPositionId();
        sdkType = cfg.getSdkType();
        mSlotConfig = cfg;
        // Stored so that a later setBidEcpm can report against the same request.
        this.request = request;
        if (cfg.getUnitId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_该类型代码位ID没有申请，请联系管理员");
            mBiddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            return;
        }
        requestTime = new Date();

        //检查状态
        if (!AdPositionRegistry.getInitializedIds(context).contains(cfg.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___" + "PositionInitState_load___未初始化");
            mBiddingFailMsg = "请求失败，未初始化";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice,
                    requestTime, context, reqId, cfg.getSdkType(),
                    "7", "请求失败，未初始化", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }
        int waitSeconds = AdReporter.checkRequestLimit(context, cfg, requestTime);
        // -1 from the limit check means the request may go ahead; any other value is the wait in
        // seconds shown in the message.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
            mBiddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice,
                    requestTime, context, reqId, cfg.getSdkType(),
                    "7", "超过请求次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        requestParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(context, cfg, requestTime, requestParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            mBiddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            mBiddingState = -1;
            if(cfg.getBiddingType()==1) {
                AdBiddingHelper.finishBiddingLoad(request);
            } else {
                AdBiddingHelper.finishNormalLoad(request);

            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice,
                    requestTime, context, reqId, cfg.getSdkType(),
                    "7", "超过展现次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        // The interstitial listener is told the SDK type and code id only after every gate has
        // passed, before the ad is created.
        request.getInterstitialListener().getSDKID(cfg.getSdkType(), codeId);
        pending = failed = false;
        isLoading = false;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___BdInteraction_TbAppTest_loadId=" + cfg.getUnitId());
        // A new ad object is built for each load, so an earlier ad can no longer be shown or get
        // bid results.
        interstitialAd = new ExpressInterstitialAd(context, cfg.getUnitId());

        ExpressInterstitialListener loadListener = new ExpressInterstitialListener() {

            @Override
            public void onADLoaded() {
                try {
                    // The price is read from the ad object itself after loading. A null, empty or
                    // non-numeric level falls back to -1; for example, "85" gives 85.
                    mBiddingPrice = Integer.parseInt(interstitialAd.getECPMLevel());
                } catch (NumberFormatException exception) {
                    mBiddingPrice = -1;
                }
                mBiddingState = 1;
                if(cfg.getBiddingType()==1) {
                    AdBiddingHelper.finishBiddingLoad(request);
                } else {
                    AdBiddingHelper.finishNormalLoad(request);

                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdFailed(int code, String message) {
                mBiddingFailMsg = "广告请求失败:code" + code + "," + message;
                mBiddingState = -1;
                if(cfg.getBiddingType()==1) {
                    AdBiddingHelper.finishBiddingLoad(request);
                } else {
                    AdBiddingHelper.finishNormalLoad(request);

                }
                AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context,reqId,
                        cfg.getSdkType(), "7", mBiddingFailMsg, codeId, request.getExtraInfo() , cfg.getUnitId());
            }

            @Override
            public void onNoAd(int code, String message) {
                // No-ad is handled exactly like a failure, with the same message format and
                // report.
                onAdFailed(code, message);
            }

            @Override
            public void onADExposed() {
            }

            @Override
            public void onADExposureFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }
        };
        // The listener is attached before load() is called, so it receives the load result.
        interstitialAd.setLoadListener(loadListener);
        interstitialAd.load();
    }

    /**
     * The shown state is set first, even when no ad exists or the ad is not ready; show() is
     * called only if isReady() returns true.
     */
    @Override
    public void biddingShow(Activity activity) {
        mBiddingState = 2;
        if (null == interstitialAd) {
            return;
        }

        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    /**
     * Non-bidding load. Failures go to the callback if present, otherwise to the interstitial
     * listener. results gets 1 only on the empty-id and limit failures.
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        request.prepare();
        String codeId = request.getCodeId();
        String reqId = request.getRequestId();
        Activity context = request.getContext();
        // Takes the config straight from the request and does not set mSlotConfig or the request
        // field, so getBiddingSdkEnum and setBidEcpm still depend on an earlier biddingLoad.
        PositionConfig cfg = request.getPositionConfig();
        adSlotId = cfg.getPositionId();
        sdkType = cfg.getSdkType();
        // With a null callback, the interstitial listener hears of the failure.
        if (cfg.getUnitId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getInterstitialListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // A local variable that shadows the field; the listener's failure report uses this time.
        Date requestTime = new Date();

        //检查状态
        if (!AdPositionRegistry.getInitializedIds(context).contains(cfg.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___" + "PositionInitState_load___未初始化");
            if(null != callback){
                callback.onFailed();
            }else {
                request.getInterstitialListener().onFail("请求失败，未初始化");
            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context, reqId, cfg.getSdkType(),
                    "7", "请求失败，未初始化", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }
        int waitSeconds = AdReporter.checkRequestLimit(context, cfg, requestTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getInterstitialListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context, reqId, cfg.getSdkType(),
                    "7", "超过请求次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        requestParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(context, cfg, requestTime, requestParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_BdInteraction_超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if(null != callback){
                callback.onFailed();
            }else {
                request.getInterstitialListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context, reqId, cfg.getSdkType(),
                    "7", "超过展现次数，请" + waitSeconds + "秒后再试", codeId, request.getExtraInfo() , cfg.getUnitId());
            return;
        }

        request.getInterstitialListener().getSDKID(cfg.getSdkType(), codeId);
        pending = failed = false;
        isLoading = false;
        interstitialAd = new ExpressInterstitialAd(context, cfg.getUnitId());

        ExpressInterstitialListener loadListener = new ExpressInterstitialListener() {

            @Override
            public void onADLoaded() {
                // Success always goes to the interstitial listener; a given callback only hears
                // about failures.
                request.getInterstitialListener().onSuccess();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdFailed(int code, String message) {
                // Failure text is built locally, so mBiddingFailMsg is left unchanged by this
                // path.
                String failMsg = "广告请求失败:code" + code + "," + message;
                if(null != callback){
                    callback.onFailed();
                }else {
                    request.getInterstitialListener().onFail(failMsg);
                }
                AdReporter.reportRequest(request, adSlotId, mBiddingPrice, requestTime, context, reqId, cfg.getSdkType(),
                        "7", failMsg, codeId, request.getExtraInfo() , cfg.getUnitId());
            }

            @Override
            public void onNoAd(int code, String message) {
                onAdFailed(code, message);
            }

            @Override
            public void onADExposed() {
            }

            @Override
            public void onADExposureFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }
        };
        interstitialAd.setLoadListener(loadListener);
        interstitialAd.load();
    }

    /**
     * Reports the auction prices first, then sends a win or loss notice to the loaded ad with a
     * parameter map built from the winning SDK, a random ad type, a random bid type and the
     * current time in seconds.
     */
    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum sdkEnum) {
        // Runs before the null check, so the prices are reported even when no ad was loaded.
        AdReporter.reportBidEcpm("BdInteraction", winPrice, secondPrice, sdkEnum, request);
        if (null == interstitialAd) {
            return;
        }
        boolean isWinner = false;
        // 10 covers any SDK not listed below; TYPE_BD maps to 0 and is the only case that counts
        // as a win.
        int adn = 10;
        if (sdkEnum == SdkEnum.TYPE_BD) {
            adn = 0;
            isWinner = true;
        } else if (sdkEnum == SdkEnum.TYPE_CSJ) {
            adn = 1;
        } else if (sdkEnum == SdkEnum.TYPE_GDT || sdkEnum==SdkEnum.TYPE_GDT2) {
            adn = 2;
        } else if (sdkEnum == SdkEnum.TYPE_KS||sdkEnum==SdkEnum.TYPE_KS2) {
            adn = 3;
        } else if (sdkEnum == SdkEnum.TYPE_SigMob) {
            adn = 4;
        }
        // 通过 Random 类的 nextInt 方法生成 0（包含）到 3（不包含）之间的随机整数，再加 1
        int randomInt = (new Random().nextInt(3)) + 1;
        // Values 1 and 2 both give adType 4, and 3 gives 2; because randomInt is always 1 to 3,
        // the initial 7 is always overwritten.
        int adType = 7;
        switch (randomInt) {
            case 1:
                adType = 4;
                break;
            case 2:
                adType = 4;
                break;
            case 3:
                adType = 2;
                break;
        }
        // nextInt(2)+1 gives 1 or 2, and 2 is turned into 3, so bidType is always 1 or 3.
        randomInt = (new Random().nextInt(2)) + 1;
        int bidType = randomInt;
        if (bidType == 2) {
            bidType = 3;
        }
        if (isWinner) {
            LinkedHashMap<String, Object> bidParams = new LinkedHashMap<>();
            bidParams.put("ecpm", winPrice);
            bidParams.put("adn", adn);
            bidParams.put("ad_t", adType);
            // Only the win map carries an empty ad_n entry; the loss map carries a reason entry
            // instead.
            bidParams.put("ad_n", "");
            // Milliseconds divided by 1000 give whole seconds, so 5,500 ms becomes 5.
            bidParams.put("ad_time", System.currentTimeMillis() / 1000);
            bidParams.put("bid_t", bidType);
            // The SDK's answer to the bidding notice is received but not used.
            BiddingListener listener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean result, String message, HashMap<String, Object> extInfo) {
                }
            };
            interstitialAd.biddingSuccess(bidParams, listener);
        } else {
            LinkedHashMap<String, Object> bidParams = new LinkedHashMap<>();
            bidParams.put("ecpm", winPrice);
            bidParams.put("adn", adn);
            bidParams.put("ad_t", adType);
            bidParams.put("ad_time", System.currentTimeMillis() / 1000);
            bidParams.put("bid_t", bidType);
            // The loss notice always sends the same reason value, whichever SDK won.
            bidParams.put("reason", "203");

            BiddingListener listener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean result, String message, HashMap<String, Object> extInfo) {
                }
            };
            interstitialAd.biddingFail(bidParams, listener);
        }

    }

    @Override
    public String getBiddingFailMsg() {
        return mBiddingFailMsg;
    }

    @Override
    public int getBiddingPrice() {
        return mBiddingPrice;
    }

    /**
     * Needs biddingLoad to have run first, since only that method sets mSlotConfig.
     */
    @Override
    public SdkEnum getBiddingSdkEnum() {
        return SdkEnum.get(mSlotConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return mBiddingState;
    }
}
