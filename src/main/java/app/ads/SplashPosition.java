/*
 * Loads a splash ad for one configured code position through TbZkManager and reports failures
 * through AdReporter. load checks, in order, that a code id exists, that the request limit allows
 * a load, and then that the show limit does. It then makes sure the shared main handler exists and
 * posts the SDK request to it. Results go to the bidding loadCallback when present, otherwise to
 * the request's splash listener. biddingLoad never loads: it records the bid as failed and reports
 * it, and the getBidding methods return the fields it set.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.tb.zkmob.TbZkManager;
import com.tb.zkmob.config.TbAdConfig;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SplashPosition extends Position {

    /**
     * Holds the config returned by prepareBiddingConfig in biddingLoad; load ignores it and uses
     * the request's config.
     */
    public PositionConfig adConfig;
    public String adId;
    public Date requestTime;

    public boolean[] loadFlags = {false, false, false, false,false,false};
    public boolean isReady = false;

    public boolean isFailed = false;
    public boolean isClosed = false;

    /**
     * Replaced with a new empty map on each load that passes the request-limit check and passed to
     * checkShowLimit.
     */
    public ConcurrentHashMap<String, Object> extraParams = null;
    /**
     * 值代表竞价的状态，初始为0，未开始竞价，-1为竞价失败，2为竞价成功
     */
    public int bidState = 0;
    /**
     * 竞价获取到的价格,初始为 -1
     */
    public int bidPrice = -1;

    public String bidFailMsg = "";

    @Override
    public void load(final AdRequest request, final AdBiddingHelper.LoadCallback loadCallback, final Vector<Integer> failIds) {
        request.getTid();
        String appId = request.getAppId();
        String uiId = request.getUiId();
        final Activity activity = request.getContext();
        final PositionConfig config = request.getPositionConfig();
        adId = config.getAdId();
        sdkType = config.getSdkType();
        // With no code id the failure is counted and given to loadCallback if one exists; the
        // splash listener is not told and no report is sent.
        if (config.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadSplash_ZkSplash_" + "该类型代码位ID没有申请，请联系管理员");
            failIds.add(1);
            if (loadCallback != null) loadCallback.onLoadFail();
            return;
        }
        // This local timestamp is used by both limit checks and all reports from this call; the
        // requestTime field keeps its value.
        Date requestTime = new Date();
        int waitSeconds = 0;
        // checkRequestLimit returns -1 to allow the load, otherwise a wait in seconds; a return of
        // 60 ends the load with a message to retry after 60 seconds and reports it.
        if (-1 != (waitSeconds = AdReporter.checkRequestLimit(activity, config, requestTime))) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadSplash_ZkSplash_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            failIds.add(1);
            if (loadCallback != null) {
                loadCallback.onLoadFail();
            } else {
                request.getSplashListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", appId, request.getRequestId(), config.getCodeId());
            return;
        }
        // Checked only after the request limit passes, with the same -1 convention and a fresh
        // extraParams map.
        if (-1 != (waitSeconds = AdReporter.checkShowLimit(activity, config, requestTime, extraParams = new ConcurrentHashMap<>()))) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadSplash_ZkSplash_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            failIds.add(1);
            if (loadCallback != null) {
                loadCallback.onLoadFail();
            } else {
                request.getSplashListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", appId, request.getRequestId(), config.getCodeId());
            return;
        }

        isFailed = false;
        isClosed = false;
        request.getNativePositions();
        isReady = false;
        // Creates the shared handler on the main looper if it is still null, so a splash load can
        // start before anything else has set it up.
        if (AdmobManager.handlerMain == null) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        // The SDK request runs later on the main thread, so load returns first and results come
        // only through the listener below.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                TbZkManager.loadSplash(
                        new TbAdConfig.Builder().codeId(config.getCodeId()).build(),
                        activity,
                        new TbZkManager.ITbAdLoadListener() {
                            @Override
                            public void onLoad() {
                                // The bidding loadCallback takes priority; the splash listener
                                // hears of success only when no callback was given.
                                if (loadCallback != null) {
                                    loadCallback.onSuccess();
                                } else {
                                    request.getSplashListener().onSuccess();
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                failIds.add(1);
                                if (loadCallback != null) {
                                    loadCallback.onLoadFail();
                                } else {
                                    request.getSplashListener().onFail(message);
                                }
                                // Reports the SDK's failure message together with the unchanged
                                // bidPrice and this call's request time.
                                AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, config.getSdkType(), "7", message, appId, request.getRequestId(), config.getCodeId());
                            }
                        }
                );
            }
        });

    }

    /**
     * 该类型代码位不支持bidding，直接记为竞价失败并上报
     */
    @Override
    public void biddingLoad(AdRequest request, final PositionConfig posConfig) {
        request.getTid();
        String appId = request.getAppId();
        String uiId = request.getUiId();
        final Activity activity = request.getContext();
        // prepareBiddingConfig receives this position as well, and its returned config replaces
        // posConfig for the rest of the method.
        PositionConfig config = AdReporter.prepareBiddingConfig(request, posConfig, this);
        adId = config.getAdId();
        sdkType = config.getSdkType();
        adConfig = config;
        requestTime = new Date();
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadSplash_ZkSplash_" + "该类型代码位不支持bidding");
        bidState = -1; //竞价状态，-1为竞价失败
        // A bid mode of 1 records the failed bid through the primary path; all other modes use
        // recordBidResult.
        if (config.getBidMode() == 1) {
            AdBiddingHelper.recordBidResultPrimary(request);
        } else {
            AdBiddingHelper.recordBidResult(request);
        }
        bidFailMsg = "该类型代码位不支持bidding";//竞价失败原因
        AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, config.getSdkType(), "7", "该类型代码位不支持bidding", appId, request.getRequestId(), config.getCodeId());//上报字段
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "ZkSplash_TbAppTest_loadId=" + config.getCodeId() + "该类型代码位不支持bidding");
    }

    /**
     * Left empty, because biddingLoad always marks this position as failed and no winning price is
     * stored.
     */
    @Override
    public void setBidEcpm(int ecpm, int ecpmLevel, SdkEnum winSdkEnum) {

    }

    @Override
    public void biddingShow(Activity activity) {
        // Only sets the state to 2; it shows nothing itself.
        bidState = 2;
    }

    @Override
    public int getBiddingState() {
        return bidState;
    }

    @Override
    public String getBiddingFailMsg() {
        return bidFailMsg;
    }

    @Override
    public int getBiddingPrice() {
        return bidPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Throws while adConfig is null, which holds until biddingLoad has run.
        return SdkEnum.get(adConfig.getSdkType());
    }
}
