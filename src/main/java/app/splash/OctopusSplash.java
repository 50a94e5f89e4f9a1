/*
 * Runs one splash ad slot through two flows that share the same checks: biddingLoad fetches an ad
 * and keeps its price for a bidding round, while load fetches the ad and shows it at once. Both
 * pick a config, then stop at the first failed check: missing load ID, uninitialized position,
 * request limit, show limit. Bidding failures set biddingState to -1, keep the reason in
 * biddingFailMsg and notify AdBiddingHelper. Plain failures add to errorCodes and call the
 * callback or the request listener. The getters read the fields that the bidding flow writes, and
 * biddingShow displays the ad it kept in splashAd.
 */
package app.splash;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.octopus.ad.AdListener;
import com.octopus.ad.SplashAd;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import model.AdRequest;
import model.PositionConfig;
import bidding.AdBiddingHelper;
import registry.AdPositionRegistry;
import report.AdReporter;

public class OctopusSplash extends Position {

    /**
     * Written only by biddingLoad, so it stays null on an instance that has only run load.
     */
    public PositionConfig bidConfig;

    /**
     * Set by biddingLoad once the load ID check passes; the bidding failure listener reads this
     * field when it fires, so a newer biddingLoad before then changes the reported time.
     */
    public Date requestTime;
    public String positionId;

    public boolean[] flags = {false, false, false, false, false, false};

    /**
     * This class only resets these three to false before each SDK request and never sets them to
     * true.
     */
    public boolean hasLoaded = false;
    public boolean isLoading = false;
    public boolean isShown = false;

    /**
     * Replaced by a new map before each show-limit check, so a map from an earlier load is never
     * reused.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    // -1 after a failed bidding load, 1 once it loads, 2 once the ad is shown
    public int biddingState = 0;
    /**
     * Stays -1 until an SDK load succeeds in biddingLoad and is never reset, so failure reports
     * pass -1 on a fresh instance or the price of an earlier successful load.
     */
    public int biddingPrice = -1;
    /**
     * Empty until the first bidding failure and not cleared by later loads, so it keeps the text
     * of the last failure.
     */
    public String biddingFailMsg = "";

    /**
     * Holds the ad from the latest load or biddingLoad; each new SDK request replaces it.
     */
    public SplashAd splashAd;

    @Override
    public void biddingLoad(AdRequest request, PositionConfig positionConfig) {
        request.prepareLoad();
        final String adId = request.getAdId();
        final String platformId = request.getPlatformId();
        final Activity activity = request.getContext();

        // Only this path stores the chosen config in bidConfig, which getBiddingSdkEnum reads, so
        // biddingLoad must run before that call.
        PositionConfig config = AdReporter.selectPositionConfig(request, positionConfig, this);
        // positionId and sdkType are set before any check, so the failure reports below use this
        // config's values.
        positionId = config.getPositionId();
        sdkType = config.getSdkType();
        bidConfig = config;

        // An empty load ID stops the round with only the bidding helper told; unlike the later
        // checks, no failure report is sent.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_该类型代码位ID没有申请，请联系管理员");
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            // Bidding mode 1 routes the result to onBiddingResultModeOne and every other mode goes
            // to onBiddingResult; the same split repeats after each failure below.
            if (config.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            return;
        }

        requestTime = new Date();

        // The position must be in the set of initialized IDs for this activity, otherwise the load
        // fails before any limit is checked.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            biddingFailMsg = "请求失败，未初始化";
            biddingState = -1;
            if (config.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "请求失败，未初始化", adId, request.getRequestId(), config.getLoadId());
            return;
        } else {
            // -1 means the request limit is not reached, otherwise the seconds to wait
            int waitSeconds = AdReporter.checkRequestLimit(activity, config, requestTime);
            // For example, a wait of 30 fails the round with a message to retry after 30 seconds;
            // only -1 lets it continue.
            if (-1 != waitSeconds) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过请求次数，请" + waitSeconds + "秒后再试");
                biddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
                biddingState = -1;
                if (config.getBiddingMode() == 1) {
                    AdBiddingHelper.onBiddingResultModeOne(request);
                } else {
                    AdBiddingHelper.onBiddingResult(request);
                }

                AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adId, request.getRequestId(), config.getLoadId());
                return;
            }
        }

        extras = new ConcurrentHashMap<String, Object>();
        // The show limit is checked only after the request limit passes and uses the same -1
        // convention, with a new extras map.
        int waitSeconds = AdReporter.checkShowLimit(activity, config, requestTime, extras);

        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过展现次数，请" + waitSeconds + "秒后再试");
            biddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            biddingState = -1;
            if (config.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adId, request.getRequestId(), config.getLoadId());
            return;
        }

        isLoading = false;
        isShown = false;
        final Vector<Integer> failedIndex = request.getFailedIndexes();

        hasLoaded = false;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___OctopusSplash_TbAppTest_loadId=" + config.getLoadId());
        // On success the listener only records the price and sets state 1; it does not call
        // AdBiddingHelper, so the outcome is visible only through getBiddingState and
        // getBiddingPrice.
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Reads splashAd when the callback fires, so if a newer load has replaced it, the
                // price comes from the newer ad.
                biddingPrice = splashAd.getPrice();
                biddingState = 1;
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                biddingFailMsg = message;
                biddingState = -1;
                if (config.getBiddingMode() == 1) {
                    AdBiddingHelper.onBiddingResultModeOne(request);
                } else {
                    AdBiddingHelper.onBiddingResult(request);
                }
                // This failure arrives later from the SDK and reports its message with the current
                // values of the positionId and requestTime fields.
                AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", message, adId, request.getRequestId(), config.getLoadId());
            }
        };
        // The request timeout goes to the SDK along with the listener; no separate load call
        // follows, and nothing is shown until biddingShow.
        splashAd = new SplashAd(activity, config.getLoadId(), request.getTimeout(), listener);
        splashAd.openAdInNativeBrowser(true);
    }

    @Override
    public void biddingShow(Activity activity) {
        // State 2 is set before the null check, so it is recorded even when no ad exists.
        biddingState = 2;
        if (splashAd == null) {
            return;
        }
        splashAd.showAd();
    }

    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> errorCodes) {
        request.prepareLoad();
        final String adId = request.getAdId();
        final String platformId = request.getPlatformId();
        final Activity activity = request.getContext();

        // The config comes straight from the request and bidConfig is left unchanged, so
        // getBiddingSdkEnum still depends on an earlier biddingLoad.
        PositionConfig config = request.getPositionConfig();
        positionId = config.getPositionId();
        sdkType = config.getSdkType();

        // Every failure below adds 1 to errorCodes. An empty load ID never calls the request listener
        // and sends no report.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_该类型代码位ID没有申请，请联系管理员");
            errorCodes.add(1);

            if (callback != null) {
                callback.onFinish();
            }

            return;
        }

        // the plain load keeps its request time local
        Date requestTime = new Date();

        if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            errorCodes.add(1);

            // With a callback, the failure is visible only through onFinish and errorCodes;
            // without one, the request listener gets the reason text.
            if (callback != null) {
                callback.onFinish();
            } else {
                request.getListener().onFail("请求失败，未初始化");
            }

            // biddingPrice is still passed, so a plain load reports whatever an earlier
            // biddingLoad left there, or -1.
            AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "请求失败，未初始化", adId, request.getRequestId(), config.getLoadId());
            return;
        } else {
            int waitSeconds = AdReporter.checkRequestLimit(activity, config, requestTime);
            if (-1 != waitSeconds) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过请求次数，请" + waitSeconds + "秒后再试");
                errorCodes.add(1);
                if (callback != null) {
                    callback.onFinish();
                } else {
                    request.getListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
                }
                AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adId, request.getRequestId(), config.getLoadId());
                return;
            }
        }

        extras = new ConcurrentHashMap<String, Object>();
        // A show-limit wait is handled like the request limit: the callback finishes, or the
        // listener gets the retry message with the seconds.
        int waitSeconds = AdReporter.checkShowLimit(activity, config, requestTime, extras);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过展现次数，请" + waitSeconds + "秒后再试");
            errorCodes.add(1);
            if (callback != null) {
                callback.onFinish();
            } else {
                request.getListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adId, request.getRequestId(), config.getLoadId());
            return;
        }

        isLoading = false;
        isShown = false;

        final Vector<Integer> failedIndex = request.getFailedIndexes();
        hasLoaded = false;
        // Success adds nothing to errorCodes and leaves biddingState and biddingPrice unchanged;
        // it goes to callback.onSuccess or, without a callback, to the listener's onLoad.
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    request.getListener().onLoad();
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                // An SDK failure adds the same code 1 as the check failures, so errorCodes does
                // not tell them apart.
                errorCodes.add(1);
                if (callback != null) {
                    callback.onFinish();
                } else {
                    request.getListener().onFail(message);
                }
                // This report uses the local requestTime of this load, so a later load cannot
                // change it.
                AdReporter.reportFailure(request, positionId, biddingPrice, requestTime, activity, platformId, config.getSdkType(), "7", message, adId, request.getRequestId(), config.getLoadId());
            }
        };
        splashAd = new SplashAd(activity, config.getLoadId(), request.getTimeout(), listener);
        splashAd.openAdInNativeBrowser(true);
        // The plain path shows the splash itself; the bidding path leaves that to biddingShow.
        splashAd.showAd();
    }

    @Override
    public int getBiddingState() {
        // Reads 0 until the first biddingLoad outcome or biddingShow; load never changes it.
        return biddingState;
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // bidConfig is assigned only in biddingLoad.
        return SdkEnum.get(bidConfig.getSdkType());
    }

    @Override
    public void setBidEcpm(int winnerPrice, int secondPrice, SdkEnum winnerSdk) {

    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }
}
