/*
 * Loads a Mintegral banner into the container view of an AdRequest and attaches it when shown.
 * Both entry points run the same gates in the same order: empty load id, position initialization,
 * request limit, show limit. Each failing gate notifies the caller, and every gate after the
 * empty-id check also sends a failure report. After the gates, the container is cleared on the
 * main thread and a new MBBannerView is built from the load id. Its listener sends the SDK result
 * to AdBiddingHelper from biddingLoad, or to the callback or listeners from load. biddingShow
 * moves the stored bannerView into loadRequest's container, so it needs a prior load that set both
 * fields. Each call overwrites the shared fields.
 */
package ads.mintegral;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

/**
 * Mintegral 平台 Banner 广告适配器。
 * <p>
 * 该类把 Mintegral Banner 广告的发起与展示封装到 {@link Position} 抽象上，
 * 业务层调用 load / biddingLoad / biddingShow 即可完成广告流程。
 * 加载前会进行初始化校验以及请求与展示次数的限制检查，失败时上报结果。
 * </p>
 */
public class MintegralBannerAdapter extends Position {

    /**
     * Mintegral Banner 广告视图实例，在加载时创建，
     * 用于承载实际展示的 Banner 广告。
     */
    public MBBannerView bannerView;

    /**
     * 广告配置 ID，用于在上报时标识当前广告位。
     */
    public String positionId;

    /**
     * 最近一次加载的请求对象，展示时从中获取广告容器。
     */
    public AdRequest loadRequest;
    /**
     * 状态标记数组。
     */
    public boolean flags[] = new boolean[]{false, false, false, false, false, false};

    /**
     * 当前请求时间，用于上报。
     */
    public java.util.Date loadTime;

    /**
     * 展示次数限制检查阶段填充的附加参数。
     */
    public ConcurrentHashMap<String, Object> extraParams = null;


    /**
     * 广告加载失败的提示信息。
     */
    public String biddingFailMsg = "";

    /**
     * 广告的竞价，默认为-1。
     */
    public int biddingPrice = -1;

    /**
     * 广告的竞价配置
     */
    public PositionConfig positionConfig;


    /**
     * 竞价的状态：0 初始，-1 失败，2 已展示。
     */
    public int biddingState = 0;

    /**
     * 是否正在加载。
     */
    public boolean isLoading = false;

    /**
     * Only biddingLoad assigns positionConfig, so calling this before any biddingLoad dereferences
     * a null field.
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
     * No code in this class assigns biddingPrice. It stays -1 unless set from outside, and every
     * failure report sends that value.
     */
    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    /**
     * biddingLoad sets -1 on any failure and 1 on SDK success, and biddingShow sets 2. The plain
     * load path never changes this value.
     */
    @Override
    public int getBiddingState() {
        return biddingState;
    }


    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum winSdk) {

    }

    /**
     * 竞价加载入口。
     * <p>
     * 解析竞价配置后完成初始化校验、频率限制校验，并发起 SDK 广告请求。
     * </p>
     *
     * @param request 当前广告请求，包含 Activity、容器等必要信息。
     * @param config  当前广告位的业务配置对象。
     */
    @Override
    public void biddingLoad(final AdRequest request, PositionConfig config) {
        // The ids and Activity read next come from the request after prepare() has run on it.
        request.prepare();
        String adUnitId = request.getAdUnitId();
        String appId = request.getAppId();
        Activity activity = request.getContext();

        // The resolved config and the id and sdk type taken from it are stored before any gate, so
        // the getters and the failure reports see this attempt even when it fails.
        PositionConfig positionConfig = AdReporter.resolveConfig(request, config, this);
        positionId = positionConfig.getId();
        sdkType = positionConfig.getSdkType();
        this.positionConfig = positionConfig;
        loadRequest = request;
        // An empty load id fails before loadTime is set and sends no report. Bid type 1 goes to
        // onBidFailed and any other value goes to onLoadFailed, the same split every later failure
        // uses.
        if (positionConfig.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "该类型代码位ID没有申请，请联系管理员");
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            // 竞价类型为 1 时走竞价失败流程
            if (positionConfig.getBidType() == 1){
                AdBiddingHelper.onBidFailed(request);
            }else{
                AdBiddingHelper.onLoadFailed(request);
            }
            return;
        }

        loadTime = new java.util.Date();
        // The position's id must be in the initialized set kept for this activity; otherwise the
        // attempt fails and is reported.
        boolean isinit = AdPositionRegistry.getInitializedPositions(activity).contains(positionConfig.getId());
        if (isinit == false) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___" + "未初始化");
            biddingFailMsg = "请求失败，未初始化";
            biddingState = -1;
            if (positionConfig.getBidType() == 1){
                AdBiddingHelper.onBidFailed(request);
            }else{
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "请求失败，未初始化", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }
        // -1 means the request is allowed. Any other value is the number of seconds to wait, so 30
        // produces the message "超过请求次数，请30秒后再试".
        int waitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, loadTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            biddingFailMsg = "超过请求次数，请" + waitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1){
                AdBiddingHelper.onBidFailed(request);
            }else{
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }
        // A fresh map is made for each attempt and filled by checkShowLimit. The show limit is
        // checked only after the request limit has passed.
        extraParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, positionConfig, loadTime, extraParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            biddingFailMsg = "超过展现次数，请" + waitSeconds + "秒后再试";
            biddingState = -1;
            if (positionConfig.getBidType() == 1){
                AdBiddingHelper.onBidFailed(request);
            }else{
                AdBiddingHelper.onLoadFailed(request);
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), positionConfig.getLoadId());
            return;
        }

        isLoading = false;
        // The main-thread Handler is created lazily and shared through AdmobManager. The container
        // is cleared by a posted task because views must be changed on the main thread, so the
        // clear runs after this method has gone on.
        if (AdmobManager.handlerMain == null) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                request.getContainer().removeAllViews();
            }
        });

        BannerSize bannerSize = new BannerSize(5, request.getWidth(), request.getHeight());

        // loadId 形如 "appID_adSpaceID"
        String appID = "", adSpaceID = "";
        // For a load id of "123_456", appID is "123" and adSpaceID is "456". Without an underscore
        // both stay empty, and pieces after a second underscore are dropped.
        if (positionConfig.getLoadId().contains("_")) {
            appID = positionConfig.getLoadId().split("_")[0];
            adSpaceID = positionConfig.getLoadId().split("_")[1];
        }

        // Each attempt makes a new view that replaces the previous bannerView. The close button
        // and the refresh time of 15 are set before the listener and load.
        bannerView = new MBBannerView(activity);
        bannerView.init(bannerSize, appID, adSpaceID);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(15);
        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___MintegralBanner_TbAppTest_loadId=" + positionConfig.getLoadId());
        // The callbacks capture the local positionConfig but read positionId and loadTime from
        // fields. A response that arrives after a newer biddingLoad therefore reports the newer
        // values.
        bannerView.setBannerAdListener(new BannerAdListener() {
            // The fail listener is called only when it is non-null. The report passes a null code
            // with the SDK message. biddingFailMsg is not updated here, so getBiddingFailMsg keeps
            // its earlier text.
            @Override
            public void onLoadFailed(String s) {
                biddingState = -1;
                if (positionConfig.getBidType() == 1){
                    AdBiddingHelper.onBidFailed(request);
                    if (request.getFailListener() != null) request.getFailListener().onFail(s);
                }else{
                    AdBiddingHelper.onLoadFailed(request);
                    if (request.getFailListener() != null) request.getFailListener().onFail(s);
                }


                isLoading = false;
                AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, positionConfig.getSdkType(), null, s, adUnitId, request.getRequestId(), positionConfig.getLoadId());

            }

            @Override
            public void onLoadSuccessed() {
                // Success marks the bid loaded and answers the round; the SDK gives no price, so
                // biddingPrice is unchanged.
                isLoading = false;
                biddingState = 1;
                if (positionConfig.getBidType() == 1){
                    AdBiddingHelper.onBidSuccess(request);
                }else{
                    AdBiddingHelper.onWaterfallSuccess(request);
                }
            }


        });

        // The listener is installed before load() so that no SDK result is missed.
        bannerView.load();
    }

    /**
     * The state becomes 2 before the null checks, so it reads as shown even when nothing was
     * loaded. The banner is attached whether or not its load succeeded, and the container is
     * emptied first so only this view remains.
     */
    @Override
    public void biddingShow(Activity activity) {
        biddingState = 2;
        if (loadRequest == null) return;
        if (bannerView == null) return;
        loadRequest.getContainer().removeAllViews();
        loadRequest.getContainer().addView(bannerView);
    }

    /**
     * 普通加载入口。
     * <p>
     * 读取请求中的广告位配置，完成初始化校验、频率限制校验，并发起 SDK 广告请求。
     * </p>
     *
     * @param request 当前广告请求，包含 Activity、容器等必要信息。
     * @param callback  当前广告请求回调
     * @param results  置灰的方案
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        // This path runs the same gates as biddingLoad, but failures go to the callback, or to the
        // request's fail listener when the callback is null.
        request.prepare();
        String adUnitId = request.getAdUnitId();
        String appId = request.getAppId();
        Activity activity = request.getContext();
        // This path uses the request's own config and never sets positionConfig, biddingState or
        // biddingFailMsg.
        PositionConfig config = request.getPositionConfig();
        positionId = config.getId();
        sdkType = config.getSdkType();
        // With a null callback, an empty load id goes to the fail listener. No report is sent.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "该类型代码位ID没有申请，请联系管理员");
            // Each failing gate except the initialization check appends 1 to the caller's results
            // vector.
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                // With a null callback, the request's fail listener is called without a null
                // check.
                request.getFailListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // loadTime here is a local variable, so the field keeps its older value and the callbacks
        // below report this attempt's time.
        Date loadTime = new java.util.Date();
        boolean isinit = AdPositionRegistry.getInitializedPositions(activity).contains(config.getId());
        // Of the check failures in this method, only this one does not add to results.
        if (isinit == false) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___PositionInitState_load___" + "未初始化");
            if (callback != null) {
                callback.onFail();
            } else {
                request.getFailListener().onFail("请求失败，未初始化");
            }
            AdReporter.reportFailure(request,positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "请求失败，未初始化", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }
        // The request limit works as in biddingLoad: -1 passes, and any other value is the wait in
        // seconds shown in the message.
        int waitSeconds = AdReporter.checkRequestLimit(activity, config, loadTime);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                request.getFailListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportFailure(request,positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }
        extraParams = new ConcurrentHashMap<>();
        waitSeconds = AdReporter.checkShowLimit(activity, config, loadTime, extraParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid() + "___loadBanner_MintegralBanner_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            results.add(1);
            if (callback != null) {
                callback.onFail();
            } else {
                request.getFailListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            AdReporter.reportFailure(request, positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", adUnitId, request.getRequestId(), config.getLoadId());
            return;
        }

        isLoading = false;
        if (AdmobManager.handlerMain == null) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        // The container is cleared asynchronously on the main thread, as in biddingLoad.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                request.getContainer().removeAllViews();
            }
        });

        BannerSize bannerSize = new BannerSize(5, request.getWidth(), request.getHeight());

        // loadId 形如 "appID_adSpaceID"
        String appID = "", adSpaceID = "";
        if (config.getLoadId().contains("_")) {
            appID = config.getLoadId().split("_")[0];
            adSpaceID = config.getLoadId().split("_")[1];
        }

        // Kept in the field with its request, so biddingShow attaches a banner loaded through this
        // path too.
        bannerView = new MBBannerView(activity);
        loadRequest = request;
        bannerView.init(bannerSize, appID, adSpaceID);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(15);

        bannerView.setBannerAdListener(new BannerAdListener() {
            // When a callback exists, both it and any non-null fail listener hear the failure.
            // When no callback exists, the fail listener alone is called and must be non-null.
            @Override
            public void onLoadFailed(String s) {

                if (callback != null) {
                    callback.onFail();
                    if (request.getFailListener() != null) request.getFailListener().onFail(s);
                } else {
                    request.getFailListener().onFail(s);
                }

                isLoading = false;
                AdReporter.reportFailure(request,positionId, biddingPrice, loadTime, activity, appId, config.getSdkType(), null, s, adUnitId, request.getRequestId(), config.getLoadId());

            }

            // Success goes to the callback when present, or else to the request's success
            // listener. No bidding state is touched.
            @Override
            public void onLoadSuccessed() {
                isLoading = false;
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    request.getListener().onSuccess();
                }
            }


        });

        bannerView.load();
    }

}
