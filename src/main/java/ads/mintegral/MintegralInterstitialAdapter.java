/*
 * Loads a Mintegral interstitial through MBNewInterstitialHandler and shows it on demand.
 * biddingLoad and load run the same gates in the same order: empty load id, initialization,
 * request limit, show limit. After the gates, each path asks the request's ad listener for the SDK
 * id, resets isReady, isShown and isLoading, and builds a new handler from the "appID_adSpaceID"
 * load id. The handler's listener acts only on load success and load failure. biddingLoad routes
 * the result through AdBiddingHelper by bid type, while load routes it to the callback or the ad
 * listener. biddingShow shows the latest handler only when the SDK reports it ready.
 */
package ads.mintegral;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

/**
 * Mintegral 插屏广告的适配器。
 * <p>
 * 该适配器负责插屏广告的加载与展示，
 * 在通过初始化与频率限制校验后构建 SDK 专用的
 * {@link MBNewInterstitialHandler} 发起请求。
 * 其中，{@link #extraParams} 用于缓存展示次数限制检查阶段产生的数据。
 * </p>
 */
public class MintegralInterstitialAdapter extends Position {

    /**
     * Both load paths set this before their gates, and it is passed as the position id in every
     * failure report.
     */
    public String positionId;

    /**
     * Only biddingLoad assigns this. load leaves it as the last bidding attempt set it, possibly
     * null.
     */
    public PositionConfig positionConfig;

    /**
     * 广告加载失败的提示信息。
     */
    public String biddingFailMsg = "";

    /**
     * 广告的竞价，默认为-1。
     */
    public int biddingPrice = -1;

    /**
     * 竞价的状态：0 初始，-1 失败，2 已展示。
     */
    public int biddingState = 0;

    /**
     * 是否正在加载。
     */
    public boolean isLoading = false;

    /**
     * 广告是否已加载完成。
     */
    public boolean isReady = false;

    /**
     * 广告是否已展示。
     */
    public boolean isShown = false;

    /**
     * This requires an earlier biddingLoad; without one positionConfig is null.
     */
    @Override
    public SdkEnum getBiddingSdkEnum() {
        return SdkEnum.get(positionConfig.getSdkType());
    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }

    /**
     * No code in this class assigns biddingPrice, so reports and this getter see -1 unless it is
     * set from outside.
     */
    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    /**
     * biddingLoad sets -1 on any failure and 1 on SDK load success, and biddingShow sets 2.
     */
    @Override
    public int getBiddingState() {
        return biddingState;
    }

    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum winSdk) {

    }

    /**
     * Mintegral 插屏 SDK 对象。
     * <p>
     * 每次通过校验后都会重新创建新的 Handler，并保存到当前字段以便在 show 操作中使用。
     * </p>
     */
    public MBNewInterstitialHandler interstitialHandler;

    /**
     * 状态标记数组。
     */
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};

    /**
     * 当前请求时间，用于上报。
     */
    public java.util.Date loadTime;

    /**
     * 展示次数限制检查阶段填充的附加参数。
     */
    public java.util.concurrent.ConcurrentHashMap<String, Object> extraParams = null;

    /**
     * 插屏广告的竞价加载逻辑。
     * <p>
     * 流程与 Banner 逻辑类似：校验位置配置、限制频率、重置状态，并通过
     * 请求的监听对象获取 SDK ID，最后实例化
     * {@link MBNewInterstitialHandler} 发起请求。
     * </p>
     *
     * @param request 当前请求的上下文。
     * @param config  当前广告位配置。
     */
    @Override
    public void biddingLoad(final AdRequest request, PositionConfig config) {
        // The values read from the prepared request are captured by the listener below, so later
        // calls with another request do not change what this attempt reports.
        request.prepare();
        String adUnitId = request.getAdUnitId();
        String appId = request.getAppId();
        Activity activity = request.getContext();

        // The resolved config drives the rest. Id, sdk type and positionConfig are stored before
        // any check, so a failed attempt still reports through the getters.
        PositionConfig positionConfig = AdReporter.resolveConfig(request, config, this);
        positionId = positionConfig.getId();
        sdkType = positionConfig.getSdkType();
        this.positionConfig = positionConfig;

        // An empty load id fails without a report and before loadTime is set. Bid type 1 calls
        // onBidFailed and any other value calls onLoadFailed.
        if (positionConfig.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "该类型代码位ID没有申请，请联系管理员");
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            // 竞价类型为 1 时走竞价失败流程
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidFailed(request);
            } else {
                AdBiddingHelper.onLoadFailed(request);
            }
            return;
        }

        loadTime = new java.util.Date();
        // The position id must be in the activity's initialized set; otherwise biddingFailMsg
        // records the reason and a failure is reported.
        boolean isinit = AdPositionRegistry.getInitializedPositions(activity).contains(positionConfig.getId());
        if (isinit == false) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___" + "未初始化");
            biddingFailMsg = "请求失败，未初始化";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidFailed(request);
            } else {
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "请求失败，未初始化", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }
        // -1 lets the request through. Any other value is the wait in seconds, so 45 gives
        // "超过请求次数，请45秒后再试".
        int waitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, loadTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            biddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidFailed(request);
            } else {
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }
        // A new map is created for each attempt, and checkShowLimit may fill it. The show limit is
        // checked only after the request limit has passed.
        extraParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, positionConfig, loadTime, extraParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            biddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidFailed(request);
            } else {
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }

        // The request's ad listener is called with the sdk type and ad unit id before the SDK
        // object is built. The listener is used here without a null check.
        request.getAdListener().getSDKID(positionConfig.getSdkType(), adUnitId);
        // The flags are reset so that a ready state from the previous handler does not carry over
        // to the new one.
        isReady = false;
        isShown = false;
        isLoading = false;
        // loadId 形如 "appID_adSpaceID"
        String appID = "", adSpaceID = "";
        // For "123_456", appID is "123" and adSpaceID is "456". Without an underscore both stay
        // empty, and text after a second underscore is ignored.
        if (positionConfig.getLoadId().contains("_")) {
            appID = positionConfig.getLoadId().split("_")[0];
            adSpaceID = positionConfig.getLoadId().split("_")[1];
        }

        // The new handler replaces any earlier one, so biddingShow always acts on the most recent
        // load.
        interstitialHandler = new MBNewInterstitialHandler(activity, appID, adSpaceID);
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___MintegralInteraction_TbAppTest_loadId=" + positionConfig.getLoadId());
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onAdLoadSuccess(MBridgeIds mBridgeIds) {
                //广告加载成功回调
                isReady = true;
                isLoading = false;
                // The bid is loaded and answers the round; the SDK gives no price.
                biddingState = 1;
                if (positionConfig.getBidType() == 1) {
                    AdBiddingHelper.onBidSuccess(request);
                } else {
                    AdBiddingHelper.onWaterfallSuccess(request);
                }
            }

            // Unlike the banner path, the SDK message becomes biddingFailMsg. The ad listener
            // hears the failure only when it is non-null, and the report carries a null code.
            @Override
            public void onAdLoadFailed(MBridgeIds mBridgeIds, String s) {
                //广告加载失败回调
                isReady = false;
                isLoading = false;

                biddingFailMsg = s;
                biddingState = -1;
                if (positionConfig.getBidType() == 1) {
                    AdBiddingHelper.onBidFailed(request);
                    if (request.getAdListener() != null) request.getAdListener().onFail(s);
                } else {
                    AdBiddingHelper.onLoadFailed(request);
                    if (request.getAdListener() != null) request.getAdListener().onFail(s);
                }

                AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), null, s, adUnitId, request.getRequestId(), positionConfig.getLoadId());

            }

            // Show, close, click and video events change no state, so isShown stays as it was
            // reset.
            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {

            }
        });

        // VIDEO_VERTICAL maps to 1 and any other orientation maps to 2. The value goes to
        // playVideoMute before load() starts the request.
        int orientation = request.getOrientation();
        int videoOrientation;
        if (orientation == AdmobManager.Orientation.VIDEO_VERTICAL)
            videoOrientation = 1;
        else videoOrientation = 2;
        interstitialHandler.playVideoMute(videoOrientation);
        interstitialHandler.load();

    }

    /**
     * The state becomes 2 even if nothing is shown. The SDK's own isReady() decides, not the
     * isReady field, so a handler that has not loaded is left unshown.
     */
    @Override
    public void biddingShow(Activity activity) {
        biddingState = 2;
        if (interstitialHandler == null) return;
        if (interstitialHandler.isReady()) {
            interstitialHandler.show();
        }
    }

    /**
     * 普通加载入口。
     * <p>
     * 读取请求中的广告位配置，完成初始化校验、频率限制校验，并发起 SDK 广告请求。
     * </p>
     *
     * @param request   当前广告请求，包含 Activity 等必要信息。
     * @param callback  当前广告请求回调
     * @param results 置灰的方案
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        // This plain path uses the same gates and handler setup as biddingLoad, but reports to the
        // callback or the ad listener instead of AdBiddingHelper.
        request.prepare();
        String adUnitId = request.getAdUnitId();
        String appId = request.getAppId();
        Activity activity = request.getContext();
        // Uses the request's config and leaves positionConfig, biddingState and biddingFailMsg as
        // they were.
        PositionConfig config = request.getPositionConfig();
        positionId = config.getId();
        sdkType = config.getSdkType();

        // With a null callback, this failure reaches the listener. It is not reported.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "该类型代码位ID没有申请，请联系管理员");
            // Every failing gate except the initialization check appends 1 to the caller's
            // results.
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                request.getAdListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // This local loadTime shadows the field, which stays unchanged. The listener below reports
        // this local time.
        Date loadTime = new java.util.Date();
        boolean isinit = AdPositionRegistry.getInitializedPositions(activity).contains(config.getId());
        // This is the only check failure here that does not add to results.
        if (isinit == false) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___" + "未初始化");
            if (callback != null) {
                callback.onFail();
            } else {
                request.getAdListener().onFail("请求失败，未初始化");
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }
        // The request limit works as in biddingLoad: -1 passes, and any other value is seconds to
        // wait.
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                request.getAdListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }
        // The field is replaced here too, so extraParams holds whatever the latest attempt of
        // either path produced.
        extraParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadInterstitial_MintegralInteraction_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                request.getAdListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }

        // This path also sets no bidding fields; only the ready, shown and loading flags are reset
        // next.
        request.getAdListener().getSDKID(config.getSdkType(), adUnitId);
        isReady = false;
        isShown = false;
        isLoading = false;
        // loadId 形如 "appID_adSpaceID"
        String appID = "", adSpaceID = "";
        if (config.getLoadId().contains("_")) {
            appID = config.getLoadId().split("_")[0];
            adSpaceID = config.getLoadId().split("_")[1];
        }

        // The handler replaces the field, so biddingShow can also show an ad loaded through this
        // plain path.
        interstitialHandler = new MBNewInterstitialHandler(activity, appID, adSpaceID);
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            // Success goes to the callback when present, or else to the request's ad listener. The
            // bidding state is not touched.
            @Override
            public void onAdLoadSuccess(MBridgeIds mBridgeIds) {
                //广告加载成功回调
                isReady = true;
                isLoading = false;
                if (callback != null) callback.onSuccess(); else request.getAdListener().onSuccess();
            }

            // With a callback, both it and any non-null ad listener are told. Without a callback,
            // the ad listener is called unchecked. The flags are cleared afterwards and a report
            // follows.
            @Override
            public void onAdLoadFailed(MBridgeIds mBridgeIds, String s) {
                //广告加载失败回调
                if (callback != null) {
                    callback.onFail();
                    if (request.getAdListener() != null) request.getAdListener().onFail(s);
                } else {
                    request.getAdListener().onFail(s);
                }

                isReady = false;
                isLoading = false;
                AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), null, s, adUnitId, request.getRequestId(), config.getLoadId());

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {

            }
        });


        // The orientation mapping is the same as in biddingLoad: VIDEO_VERTICAL gives 1, and
        // anything else gives 2.
        int orientation = request.getOrientation();
        int videoOrientation;
        if (orientation == AdmobManager.Orientation.VIDEO_VERTICAL)
            videoOrientation = 1;
        else videoOrientation = 2;
        interstitialHandler.playVideoMute(videoOrientation);
        interstitialHandler.load();
    }
}
