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

/**
 * Splash position for the Octopus SDK, loaded through either the bidding path (biddingLoad, then
 * biddingShow) or the plain path (load).
 */
public class OctopusSplash extends Position {

    public PositionConfig position;

    public Date requestTime;
    public String codeId;

    public boolean[] flags = {false, false, false, false, false, false};

    public boolean hasLoaded = false;
    public boolean isLoading = false;
    public boolean isShown = false;

    public ConcurrentHashMap<String, Object> extras = null;

    // -1 after a failed bidding load, 1 once it loads, 2 once the ad is shown
    public int biddingState = 0;
    public int biddingPrice = -1;
    public String biddingFailMsg = "";

    public SplashAd splashAd;

    @Override
    public void biddingLoad(AdRequest request, PositionConfig cash) {
        request.prepareLoad();
        final String addId = request.getAdId();
        final String platformId = request.getPlatformId();
        final Activity activity = request.getContext();

        // Only this path stores the chosen config in position, which getBiddingSdkEnum reads, so
        // biddingLoad must run before that call.
        PositionConfig cashe = AdReporter.selectPositionConfig(request, cash, OctopusSplash.this);
        codeId = cashe.getPositionId();
        sdkType = cashe.getSdkType();
        position = cashe;

        // An empty load ID fails before requestTime is set and sends no failure report, unlike the
        // later checks.
        if (cashe.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_该类型代码位ID没有申请，请联系管理员");
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            // State and message are set before the helper is notified, so getBiddingState and
            // getBiddingFailMsg already report the failure during that call.
            biddingState = -1;
            // Bidding mode 1 goes to onBiddingResultModeOne; any other mode goes to
            // onBiddingResult.
            if (cashe.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            return;
        }

        // One timestamp feeds both limit checks and every failure report after this point.
        requestTime = new Date();

        if (!AdPositionRegistry.getInitializedIds(activity).contains(cashe.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            biddingFailMsg = "请求失败，未初始化";
            biddingState = -1;
            if (cashe.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "请求失败，未初始化", addId, request.getRequestId(), cashe.getLoadId());
            return;
        } else {
            // -1 means the request limit is not reached, otherwise the seconds to wait
            int res = AdReporter.checkRequestLimit(activity, cashe, requestTime);
            if (-1 != res) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过请求次数，请" + res + "秒后再试");
                biddingFailMsg = "超过请求次数，请" + res + "秒后再试";
                biddingState = -1;
                if (cashe.getBiddingMode() == 1) {
                    AdBiddingHelper.onBiddingResultModeOne(request);
                } else {
                    AdBiddingHelper.onBiddingResult(request);
                }

                AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "超过请求次数，请" + res + "秒后再试", addId, request.getRequestId(), cashe.getLoadId());
                return;
            }
        }

        // A fresh map on each load, so entries from an earlier load never reach checkShowLimit.
        extras = new ConcurrentHashMap<String, Object>();
        // Same return rule as the request limit: -1 means within the limit, otherwise the seconds
        // to wait.
        int res = AdReporter.checkShowLimit(activity, cashe, requestTime, extras);

        if (-1 != res) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过展现次数，请" + res + "秒后再试");
            biddingFailMsg = "超过展现次数，请" + res + "秒后再试";
            biddingState = -1;
            if (cashe.getBiddingMode() == 1) {
                AdBiddingHelper.onBiddingResultModeOne(request);
            } else {
                AdBiddingHelper.onBiddingResult(request);
            }
            AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "超过展现次数，请" + res + "秒后再试", addId, request.getRequestId(), cashe.getLoadId());
            return;
        }

        // Flags are reset before a new SplashAd replaces any earlier one.
        isLoading = false;
        isShown = false;
        final Vector<Integer> failedIndex = request.getFailedIndexes();

        hasLoaded = false;
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___OctopusSplash_TbAppTest_loadId=" + cashe.getLoadId());
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                biddingPrice = splashAd.getPrice();
                biddingState = 1;
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                biddingFailMsg = message;
                biddingState = -1;
                if (cashe.getBiddingMode() == 1) {
                    AdBiddingHelper.onBiddingResultModeOne(request);
                } else {
                    AdBiddingHelper.onBiddingResult(request);
                }
                AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", message, addId, request.getRequestId(), cashe.getLoadId());
            }
        };
        // This only loads the ad; it is displayed later by biddingShow.
        splashAd = new SplashAd(activity, cashe.getLoadId(), request.getTimeout(), listener);
        splashAd.openAdInNativeBrowser(true);
    }

    @Override
    public void biddingShow(Activity activity) {
        // The shown state is set even when no ad exists, and the call then returns without showing
        // anything.
        biddingState = 2;
        if (splashAd == null) {
            return;
        }
        splashAd.showAd();
    }

    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> index) {
        request.prepareLoad();
        final String addId = request.getAdId();
        final String platformId = request.getPlatformId();
        final Activity activity = request.getContext();

        // The config comes straight from the request and position is left unchanged, so
        // getBiddingSdkEnum still depends on an earlier biddingLoad.
        PositionConfig cashe = request.getPositionConfig();
        codeId = cashe.getPositionId();
        sdkType = cashe.getSdkType();

        // Every failure below adds 1 to index. An empty load ID never calls the request listener
        // and sends no report.
        if (cashe.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_该类型代码位ID没有申请，请联系管理员");
            index.add(1);

            if (callback != null) {
                callback.onFinish();
            }

            return;
        }

        // the plain load keeps its request time local
        Date requestTime = new Date();

        if (!AdPositionRegistry.getInitializedIds(activity).contains(cashe.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            index.add(1);

            // The callback takes precedence; only without one does the request listener receive
            // the failure text.
            if (callback != null) {
                callback.onFinish();
            } else {
                request.getListener().onFail("请求失败，未初始化");
            }

            AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "请求失败，未初始化", addId, request.getRequestId(), cashe.getLoadId());
            return;
        } else {
            int res = AdReporter.checkRequestLimit(activity, cashe, requestTime);
            if (-1 != res) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过请求次数，请" + res + "秒后再试");
                index.add(1);
                if (callback != null) {
                    callback.onFinish();
                } else {
                    request.getListener().onFail("超过请求次数，请" + res + "秒后再试");
                }
                AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "超过请求次数，请" + res + "秒后再试", addId, request.getRequestId(), cashe.getLoadId());
                return;
            }
        }

        extras = new ConcurrentHashMap<String, Object>();
        int res = AdReporter.checkShowLimit(activity, cashe, requestTime, extras);
        if (-1 != res) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadSplash_OctopusSplash_超过展现次数，请" + res + "秒后再试");
            index.add(1);
            if (callback != null) {
                callback.onFinish();
            } else {
                request.getListener().onFail("超过展现次数，请" + res + "秒后再试");
            }
            AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", "超过展现次数，请" + res + "秒后再试", addId, request.getRequestId(), cashe.getLoadId());
            return;
        }

        isLoading = false;
        isShown = false;

        final Vector<Integer> failedIndex = request.getFailedIndexes();
        hasLoaded = false;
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
                index.add(1);
                if (callback != null) {
                    callback.onFinish();
                } else {
                    request.getListener().onFail(message);
                }
                AdReporter.reportFailure(request, codeId, biddingPrice, requestTime, activity, platformId, cashe.getSdkType(), "7", message, addId, request.getRequestId(), cashe.getLoadId());
            }
        };
        splashAd = new SplashAd(activity, cashe.getLoadId(), request.getTimeout(), listener);
        splashAd.openAdInNativeBrowser(true);
        // The plain path shows the splash itself; the bidding path leaves that to biddingShow.
        splashAd.showAd();
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // position is assigned only in biddingLoad.
        SdkEnum sdkeum = SdkEnum.get(position.getSdkType());
        return sdkeum;
    }

    @Override
    public void setBidEcpm(int ecpm, int p, SdkEnum sdkeum) {

    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }
}
