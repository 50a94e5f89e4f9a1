/*
 * Wraps a native feed ad from the fusion SDK as a position that either bids or loads directly, and
 * can place its view into a layout. biddingLoad stores the request and config, then checks the
 * load id, the initialised position, the request limit and the show limit. On the first failure it
 * sets failMsg and biddingState -1, notifies the bidding helper and reports. Otherwise it builds
 * and loads the ad, and its listener stores the returned view and price. biddingShow passes this
 * object to the request's feed callback, and showFeed then moves the stored view into a container
 * on the main thread, while load runs the same checks against a callback and loadResults.
 */
package app.bidding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import report.AdReporter;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

/**
 * 信息流 竞价代码位 广告对象
 */
public class NativeFeedPosition extends Position implements FeedPosition{

    /**
     * Rebuilt by each load that passes every check; both listeners read the eCPM from it once
     * loading succeeds.
     */
    public NativeAd nativeAd;

    public PositionConfig slotConfig;

    public String positionId;

    /**
     * Set by either listener on success; showFeed returns without doing anything while this is
     * null.
     */
    public View adView;

    /**
     * The layout the view was last added to. showFeed removes the view from it before adding the
     * view to a new one.
     */
    public ViewGroup container;

    public boolean[] loadFlags = new boolean[]{false, false, false, false, false, false};
    public boolean loadingFlag = false;

    /**
     * Stored only by biddingLoad. biddingShow needs it to reach the feed callback and returns
     * early while it is null, for example when only load has run.
     */
    public AdRequest adRequest;

    /**
     * Replaced with an empty map right before checkShowLimit fills it; runs that stop at an
     * earlier check keep the previous map.
     */
    public ConcurrentHashMap<String, Object> callbackParams = null;

    /**
     * 请求日期
     */
    public Date requestDate;

    /**
     * Values set in this class: 0 at start, -1 when a pre-load check or the load in biddingLoad
     * fails, 1 when that load succeeds, and 2 once biddingShow runs.
     */
    public int biddingState = 0;

    /**
     * Has an empty body, so bid results passed in leave bidPrice and biddingState unchanged.
     */
    @Override
    public void setBidEcpm(int ecpm, int lossRank, SdkEnum sdkEnum) {
    }
    /**
     * 加载广告
     */
    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig slotConfig) {
        adRequest.prepare();
        String tag = adRequest.getTag();
        final String groupId = adRequest.getGroupId();

        final Activity activity = adRequest.getContext();
        // The config is resolved from the passed slotConfig and this position; load instead reads
        // it from the request.
        final PositionConfig adSlotConfig = AdReporter.resolveSlotConfig(adRequest, slotConfig, this);
        positionId = adSlotConfig.getPositionId();
        sdkType = adSlotConfig.getSdkType();
        this.slotConfig = adSlotConfig;
        // Kept so that biddingShow, which receives only an activity, can still reach the feed
        // callback.
        this.adRequest = adRequest;
        //是否申请了 代码位ID
        final String loadId = adSlotConfig.getLoadId();

        // This check returns before requestDate is set and sends no report, unlike the three
        // checks that follow.
        if(loadId.isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_该类型代码位ID没有申请，请联系管理员");
            failMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            // Bidding type 1 goes to notifyTypeOneFail and every other type to notifyFail; all
            // failure branches of biddingLoad and its listener use this split.
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            return;
        }


        // Shared by both limit checks and every report for this request, including reports from
        // the listener.
        requestDate = new Date();

        // The position id must be registered as initialised for this activity before any limit is
        // checked.
        if(!AdPositionRegistry.getInitializedPositions(activity)
                .contains(adSlotConfig.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "请求失败，未初始化";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "请求失败，未初始化", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //返回-1才可以请求广告
        int waitSeconds = AdReporter.checkRequestLimit(activity, adSlotConfig, requestDate);

        // Any value other than -1 is a wait in seconds. For example, waitSeconds = 30 gives the message
        // asking to retry after 30 seconds.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_超过请求次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过请求次数，请"+waitSeconds+"秒后再试";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过请求次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //检测是否能进行广告加载
        callbackParams =  new ConcurrentHashMap<>();
        //返回-1才可以请求广告
        waitSeconds = AdReporter.checkShowLimit(activity, adSlotConfig, requestDate, callbackParams);
        // Checked only after the request limit passes; a non -1 result is a wait in seconds, for
        // example 15 gives a retry message for 15 seconds.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_超过展现次数，请" + waitSeconds + "秒后再试");
            failMsg = "超过展现次数，请"+waitSeconds+"秒后再试";
            biddingState = -1;
            if(adSlotConfig.getBiddingType() == 1){
                AdBiddingHelper.notifyTypeOneFail(adRequest);
            }else{
                AdBiddingHelper.notifyFail(adRequest);
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过展现次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }

        // The listener uses this call's request, config and requestDate, so its reports describe
        // this request.
        nativeAd = new NativeAd(activity, adSlotConfig.getLoadId(), new NativeAdListener() {
            @Override
            public void onAdLoaded(View view) {
                // The view is kept for showFeed and the price is taken from the ad's eCPM. Success
                // only updates fields: unlike failure, it notifies no helper.
                adView = view;
                bidPrice = nativeAd.getECPM();
                biddingState = 1;
            }

            @Override
            public void onAdFailed(int code, String message) {
                // The SDK message becomes both failMsg and the report reason; the error code is
                // not used on this path.
                failMsg = message;
                biddingState = -1;
                if(adSlotConfig.getBiddingType() == 1){
                    AdBiddingHelper.notifyTypeOneFail(adRequest);
                }else{
                    AdBiddingHelper.notifyFail(adRequest);
                }
                AdReporter.reportEvent(adRequest, positionId, bidPrice, requestDate, activity, groupId, adSlotConfig.getSdkType(), "7", message, tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            }
        }, 5000L, 1);
        // The width comes from the request. Results arrive only through the listener passed to the
        // constructor.
        nativeAd.loadAd(adRequest.getAdWidth(), 0.0f);
    }

    /**
     * 竞价获胜展现
     */
    @Override
    public void biddingShow(Activity activity) {
        // The state becomes 2 even when the method then returns early because no request was
        // stored.
        biddingState = 2;
        if(adRequest == null){
            return;
        }
        // The feed callback receives this position itself, whose showFeed places the loaded view.
        adRequest.getFeedCallback().onLoad(this);
    }

    /**
     * 加载广告
     */
    @Override
    public void load(AdRequest adRequest, AdBiddingHelper.LoadCallback callback, Vector<Integer> loadResults) {
        adRequest.prepare();
        String tag = adRequest.getTag();
        final String groupId = adRequest.getGroupId();
        final Activity activity = adRequest.getContext();
        // This path never sets slotConfig, adRequest, failMsg or biddingState, so biddingShow
        // returns early if only load has run.
        final PositionConfig adSlotConfig = adRequest.getSlotConfig();
        positionId = adSlotConfig.getPositionId();
        sdkType = adSlotConfig.getSdkType();
        //是否申请了 代码位ID
        if(adSlotConfig.getLoadId().isEmpty()){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_该类型代码位ID没有申请，请联系管理员");
            // With an empty load id callback is notified, or the feed callback when it is null.
            // loadResults also gets 1 when not initialised and on both limit failures.
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getFeedCallback().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }

        // A local date is used here, leaving requestDate unchanged from the last biddingLoad.
        Date loadDate = new Date();
        if(!AdPositionRegistry.getInitializedPositions(activity)
                .contains(adSlotConfig.getPositionId())){
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getFeedCallback().onFail("请求失败，未初始化");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "请求失败，未初始化", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //返回-1才可以请求广告
        int waitSeconds = AdReporter.checkRequestLimit(activity, adSlotConfig, loadDate);
        // A non -1 result is a wait in seconds. 1 is appended to loadResults before the failure is
        // signalled.
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_超过请求次数，请" + waitSeconds + "秒后再试");
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getFeedCallback().onFail("超过请求次数，请"+waitSeconds+"秒后再试");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过请求次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        //检测是否能进行广告加载
        callbackParams = new ConcurrentHashMap<>();
        //返回-1才可以请求广告
        waitSeconds = AdReporter.checkShowLimit(activity, adSlotConfig, loadDate, callbackParams);
        if (-1 != waitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_BeiZiFeed_超过展现次数，请" + waitSeconds + "秒后再试");
            loadResults.add(1);
            if(callback != null){
                callback.onFail();
            }else{
                adRequest.getFeedCallback().onFail("超过展现次数，请"+waitSeconds+"秒后再试");
            }
            AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", "超过展现次数，请"+waitSeconds+"秒后再试", tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            return;
        }
        // Only loadingFlag is cleared before the new ad replaces nativeAd.
        loadingFlag = false;
        nativeAd = new NativeAd(activity, adSlotConfig.getLoadId(), new NativeAdListener() {
            @Override
            public void onAdLoaded(View view) {
                // On success the view and price are stored. onSuccess goes to callback, or, when
                // callback is null, the feed callback gets onLoad with this position; nothing is
                // added to loadResults.
                adView = view;
                bidPrice = nativeAd.getECPM();
                if(callback != null){
                    callback.onSuccess();
                }else{
                    adRequest.getFeedCallback().onLoad(NativeFeedPosition.this);
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                // The SDK error code is appended, so loadResults can hold both these codes and the
                // 1 added by check failures.
                loadResults.add(code);
                if(callback != null){
                    callback.onFail();
                }else{
                    adRequest.getFeedCallback().onFail(message);
                }
                AdReporter.reportEvent(adRequest, positionId, bidPrice, loadDate, activity, groupId, adSlotConfig.getSdkType(), "7", message, tag, adRequest.getReportExtra(), adSlotConfig.getLoadId());
            }
        }, 5000L, 1);
        nativeAd.loadAd(adRequest.getAdWidth(), 0.0f);
    }


    /**
     * The static helpers take the position explicitly; setContainer returns the same container it
     * stores.
     */
    public static ViewGroup setContainer(NativeFeedPosition position, ViewGroup container) {
        position.container = container;
        return container;
    }
    public static View getAdView(NativeFeedPosition position) {
        return position.adView;
    }
    public static ViewGroup getContainer(NativeFeedPosition position) {
        return position.container;
    }
    @Override
    public void showFeed(Activity activity, final ViewGroup container) {
        // There is nothing to place until a load has succeeded and stored a view.
        if(getAdView(this) == null){
            return;
        }
        // The shared main-thread handler is created here if no earlier caller has set it.
        if(AdmobManager.handlerMain == null){
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        // The view changes are posted to the main thread because Android views may only be changed
        // on the UI thread.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // The view is detached from its previous container first, since Android refuses to
                // add a view that already has a parent.
                if(getContainer(NativeFeedPosition.this) != null){
                    getContainer(NativeFeedPosition.this).removeView(getAdView(NativeFeedPosition.this));
                }
                // After this, the same view sits in the new container, and calling showFeed again
                // with the same container detaches it and adds it back.
                container.addView(getAdView(NativeFeedPosition.this));
                // container is recorded so the next showFeed can detach the view from it.
                setContainer(NativeFeedPosition.this, container);
            }
        });
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public int getBiddingPrice() {
        return bidPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Maps the stored config's sdk type to the enum; slotConfig is set only by biddingLoad, so
        // that must run first.
        return SdkEnum.get(slotConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }

    /**
     * Stays -1 until a load succeeds and the ad's eCPM replaces it, so failure reports sent before
     * then carry -1.
     */
    public int bidPrice = -1;
    /**
     * Stays empty until a biddingLoad failure sets it; load never writes it.
     */
    public String failMsg = "";

}
