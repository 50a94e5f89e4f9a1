/*
 * Loads a reward video for one configured code position through TbZkManager and keeps the cached
 * SDK RewardPosition so it can be played later. load applies the gates in order: a code id must be
 * present, the request limit must allow a load, and then the show limit must too. It then posts
 * the SDK request to the main handler, and a cached video is stored in rewardPosition before
 * success is signalled. isReady and playRewardVideo depend only on that stored object. Failures go
 * to the bidding loadCallback when given, otherwise to the request's reward listener, and are
 * reported with AdReporter. biddingLoad marks the bid failed without loading anything.
 */
package app.ads;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;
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

public class RewardVideoPosition extends Position implements RewardPosition {
    /**
     * SDK handle stored by onRewardVideoCached; null until a video is cached, and this class
     * assigns it nowhere else.
     */
    public com.tb.zkmob.RewardPosition rewardPosition;
    /**
     * Set only in biddingLoad from prepareBiddingConfig's result; getBiddingSdkEnum depends on it.
     */
    public PositionConfig adConfig;
    public String adId;
    public Date requestTime;

    public boolean[] loadFlags = {false, false, false, false,false,false};
    public boolean isReady = false;
    public boolean isFailed = false;
    public boolean isClosed = false;

    /**
     * Replaced with a new empty map on each load that passes the request-limit check, then handed
     * to checkShowLimit, so its contents belong to the latest load.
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

        final PositionConfig posConfig = request.getPositionConfig();
        adId = posConfig.getAdId();
        sdkType = posConfig.getSdkType();
        // With no code id the failure is counted and passed to loadCallback if one exists; the
        // reward listener is not called and nothing is reported on this path.
        if (posConfig.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "RewardVideo_ZkRewardVideo_" + "该类型代码位ID没有申请，请联系管理员");
            failIds.add(1);
            if (loadCallback != null) loadCallback.onLoadFail();
            return;
        }
        // This local timestamp feeds both limit checks and all reports from this call and is
        // separate from the requestTime field.
        Date requestTime = new Date();
        int waitSeconds = 0;
        // checkRequestLimit returns -1 to allow the load, otherwise the seconds to wait; a return
        // of 10 fails the load with a message to retry after 10 seconds, notifies loadCallback or
        // the reward listener, and reports it.
        if (-1 != (waitSeconds = AdReporter.checkRequestLimit(activity, posConfig, requestTime))) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "RewardVideo_ZkRewardVideo_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            failIds.add(1);
            if (loadCallback != null) {
                loadCallback.onLoadFail();
            } else {
                request.getRewardListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, posConfig.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", appId, request.getRequestId(), posConfig.getCodeId());
            return;
        }
        // Checked only after the request limit passes; the show-limit check receives the new
        // extraParams map and follows the same -1 convention.
        if (-1 != (waitSeconds = AdReporter.checkShowLimit(activity, posConfig, requestTime, extraParams = new ConcurrentHashMap<>()))) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "RewardVideo_ZkRewardVideo_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            failIds.add(1);
            if (loadCallback != null) {
                loadCallback.onLoadFail();
            } else {
                request.getRewardListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, posConfig.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", appId, request.getRequestId(), posConfig.getCodeId());
            return;
        }

        // Tells the reward listener which SDK type and app id serve this load before the
        // asynchronous request is posted.
        request.getRewardListener().getSDKID(posConfig.getSdkType(), appId);
        isReady = false;
        isFailed = false;
        isClosed = false;

        // The SDK request runs later on the shared main handler, so load returns at once and
        // results arrive only through the listener below.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // The request's playNow flag is passed into the SDK config along with the code id.
                TbZkManager.loadRewardVideo(
                        new TbAdConfig.Builder().playNow(request.isPlayNow()).codeId(posConfig.getCodeId()).build(),
                        activity,
                        new TbZkManager.ITbAdLoadListener() {
                            @Override
                            public void onRewardVideoCached(com.tb.zkmob.RewardPosition position) {
                                // The handle is stored before anyone is notified, so a caller
                                // reacting to success already sees isReady() as true.
                                rewardPosition = position;
                                if (loadCallback != null) {
                                    loadCallback.onSuccess();
                                } else {
                                    request.getRewardListener().onSuccess();
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                failIds.add(1);
                                if (loadCallback != null) {
                                    loadCallback.onLoadFail();
                                } else {
                                    request.getRewardListener().onFail(message);
                                }
                                // The failure is reported with the SDK's own message as the reason
                                // and the unchanged bidPrice.
                                AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, posConfig.getSdkType(), "7", message, appId, request.getRequestId(), posConfig.getCodeId());
                            }
                        }
                );
            }
        });

    }

    @Override
    public boolean isReady() {

        // Readiness here means only that a cached handle exists; the isReady field is not
        // consulted.
        return rewardPosition != null;
    }

    @Override
    public void playRewardVideo(Activity activity) {
        // Calling before a video is cached does nothing and notifies no one.
        if (rewardPosition == null) {
            return;
        }
        // Any exception from the SDK's play call is printed and swallowed, so the caller never
        // sees it.
        try {
            rewardPosition.playRewardVideo(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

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

        // The config returned by prepareBiddingConfig, which also receives this position, is used
        // from here on instead of posConfig.
        PositionConfig config = AdReporter.prepareBiddingConfig(request, posConfig, this);
        adId = config.getAdId();
        sdkType = config.getSdkType();
        adConfig = config;
        requestTime = new Date();
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "loadRewardVideo_ZkRewardVideo_" + "该类型代码位不支持bidding");
        bidState = -1; //竞价状态，-1为竞价失败
        // A bid mode of 1 records the failed bid through the primary path; any other mode uses
        // recordBidResult.
        if (config.getBidMode() == 1) {
            AdBiddingHelper.recordBidResultPrimary(request);
        } else {
            AdBiddingHelper.recordBidResult(request);
        }
        bidFailMsg = "该类型代码位不支持bidding";//竞价失败原因
        AdReporter.reportLoadResult(request, adId, bidPrice, requestTime, activity, uiId, config.getSdkType(), "7", "该类型代码位不支持bidding", appId, request.getRequestId(), config.getCodeId());//上报字段
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___" + "ZkRewardVideo_TbAppTest_loadId=" + config.getCodeId() + "该类型代码位不支持bidding");
    }

    /**
     * Left empty, because biddingLoad always marks this position as failed and there is no winning
     * price to keep.
     */
    @Override
    public void setBidEcpm(int ecpm, int ecpmLevel, SdkEnum winSdkEnum) {

    }

    @Override
    public void biddingShow(Activity activity) {
        // Only sets the state to 2; the video itself is played through playRewardVideo.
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
        // adConfig is null until biddingLoad runs, so calling this earlier throws.
        return SdkEnum.get(adConfig.getSdkType());
    }
}
