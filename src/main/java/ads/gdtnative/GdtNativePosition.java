/*
 * Adapts a native unified ad SDK to the Position and NativePosition contract. load runs its guards
 * in a fixed order: code id, SDK initialization, request limit, then show limit. Only when all
 * pass does it request ads, and it hands the loaded data plus a NativeShowRequest to the request's
 * listener. showNative later takes that data and NativeShowRequest, binds the ad to a container
 * and an optional media view, and turns SDK events into listener calls and reports. biddingLoad
 * rejects bidding on every call. The show-time callbacks read adId, biddingPrice, adParam and
 * reportedFlags from the same instance, and the static retried flag is shared by all instances.
 */
package ads.gdtnative;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.NativePosition;
import com.ads.admob.bean.NativeShowRequest;
import com.ads.admob.bean.NativeView;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;
import util.DownloadConfirm;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class GdtNativePosition extends Position implements NativePosition {
    /**
     * Belongs to the class, not the instance. load resets it to false just before each SDK
     * request, and the first early onNoAD that advances the callback sets it. After that no
     * further retry happens until some instance's load resets it again.
     */
    public static boolean retried;
    public String adId;
    /**
     * Set by load and read by the click, exposure and error reports in showNative. It stays null
     * until load has run on this instance.
     */
    public AdRequest adParam;
    public PositionConfig posConfig;
    /**
     * Assigned only in biddingLoad.
     */
    public Date loadTime;
    // one-shot report guards: [1] exposure, [2] click, [4] load failure
    public boolean[] reportedFlags = new boolean[]{false, false, false, false, false, false};
    /**
     * A new map is created right before checkShowLimit, which receives it. It stays null until a
     * load gets past the request limit check.
     */
    public ConcurrentHashMap<String, Object> extras = null;
    /**
     * Starts at 0. biddingLoad sets it to -1 and biddingShow sets it to 2; this class assigns no
     * other value.
     */
    public int biddingState = 0;
    /**
     * This class never assigns it, so every report and getBiddingPrice here carry -1.
     */
    public int biddingPrice = -1;
    public String biddingFailMsg = "";
    /**
     * Used as the sdk value in the limit-failure, no-ad and show-time reports, and copied into
     * NativeShowRequest. The uninitialized and bidding reports use config.getSdkType() instead.
     */
    public int sdkId;

    public GdtNativePosition(int sdkId) {
        this.sdkId = sdkId;
    }

    /**
     * Picks the config through AdReporter.selectConfig and records adId, sdkType, posConfig and
     * loadTime. It then declines bidding without contacting the SDK: the state becomes -1, the
     * helper is notified of the failure, and a failure report is sent with the not-supported
     * message.
     */
    @Override
    public void biddingLoad(AdRequest request, PositionConfig positionConfig) {
        request.getStartDate();
        String orderNo = request.getOrderNo();
        String myCodeId = request.getMyCodeId();
        Activity activity = request.getContext();
        PositionConfig config = AdReporter.selectConfig(request, positionConfig, this);
        this.adId = config.getAdId();
        this.sdkType = config.getSdkType();
        this.posConfig = config;
        this.loadTime = new Date();
        /// !!! 竞价在此暂不处理，直接传递失败
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_该类型代码位不支持bidding");
        biddingState = -1;
        // A sort type of 1 sends the failure to the bidding notifier; any other value goes to the
        // waterfall notifier.
        if (config.getSortType() == 1) {
            AdBiddingHelper.notifyBiddingFail(request);
        } else {
            AdBiddingHelper.notifyWaterfallFail(request);
        }
        this.biddingFailMsg = "该类型代码位不支持bidding";
        AdReporter.report(request, this.adId, this.biddingPrice, this.loadTime, activity, myCodeId, config.getSdkType(), "7", "该类型代码位不支持bidding", orderNo, request.getReportExtra(), config.getCodeId());
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___GdtNative_TbAppTest_loadId=" + config.getCodeId() + "该类型代码位不支持bidding");
    }

    /**
     * Each guard that fails stops the load. A failure advances callback when one is given;
     * otherwise it calls the listener's onFail. results, the callback and the request listener are
     * how outcomes travel back to the caller, both here and from the SDK listener.
     */
    @Override
    public void load(AdRequest request, AdBiddingHelper.LoadCallback callback, Vector<Integer> results) {
        Date startDate = request.getStartDate();
        String orderNo = request.getOrderNo();
        String myCodeId = request.getMyCodeId();
        Activity activity = request.getContext();
        PositionConfig config = request.getPositionConfig();
        this.adId = config.getAdId();
        this.sdkType = config.getSdkType();
        // Kept so the show-time callbacks can report against the same request.
        this.adParam = request;

        // This branch adds to results and advances the callback, but it neither calls onFail nor
        // reports.
        if (config.getCodeId().isEmpty()) {
            // With a null callback, onFail receives the not-applied message. Unlike the later
            // guards, no AdReporter report is made here.
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_该类型代码位ID没有申请，请联系管理员");
            results.add(1);
            if (callback != null) {
                callback.next();
            } else {
                request.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
        } else {
            Date requestTime = new Date();
            // Initialization is checked by adId, not by codeId, and this branch reports with
            // config.getSdkType() rather than sdkId.
            if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getAdId())) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                if (callback != null) {
                    callback.next();
                } else {
                    request.getListener().onFail("请求失败，未初始化");
                }

                AdReporter.report(request, this.adId, this.biddingPrice, requestTime, activity, myCodeId, config.getSdkType(), "7", "请求失败，未初始化", orderNo, request.getReportExtra(), config.getCodeId());
            } else {
                // -1 lets the request proceed; any other value is the wait in seconds and goes
                // into the message. For example, 30 produces a "retry in 30 seconds" text.
                int requestWaitSeconds = AdReporter.checkRequestLimit(activity, config, requestTime);
                if (-1 != requestWaitSeconds) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_超过请求次数，请" + requestWaitSeconds + "秒后再试");
                    results.add(1);
                    if (callback != null) {
                        callback.next();
                    } else {
                        request.getListener().onFail("超过请求次数，请" + requestWaitSeconds + "秒后再试");
                    }

                    AdReporter.report(request, this.adId, this.biddingPrice, requestTime, activity, myCodeId, this.sdkId, "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试", orderNo, request.getReportExtra(), config.getCodeId());
                } else {
                    this.extras = new ConcurrentHashMap<>();
                    int showWaitSeconds = AdReporter.checkShowLimit(activity, config, requestTime, this.extras);
                    if (-1 != showWaitSeconds) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_超过展现次数，请" + showWaitSeconds + "秒后再试");
                        results.add(1);
                        if (callback != null) {
                            callback.next();
                        } else {
                            request.getListener().onFail("超过展现次数，请" + showWaitSeconds + "秒后再试");
                        }

                        AdReporter.report(request, this.adId, this.biddingPrice, requestTime, activity, myCodeId, this.sdkId, "7", "超过展现次数，请" + showWaitSeconds + "秒后再试", orderNo, request.getReportExtra(), config.getCodeId());
                    } else {
                        // Reset here so that this attempt's onNoAD may advance the callback once.
                        retried = false;
                        NativeADUnifiedListener loadListener = new NativeADUnifiedListener() {
                            @Override
                            public void onNoAD(AdError error) {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_onNoAD=" + error.getErrorCode() + ":" + error.getErrorMsg());
                                // results gets one entry for each finished attempt, whether the
                                // attempt filled or not.
                                results.add(1);
                                // The registry's loading flag for this activity is cleared on
                                // failure as well as on success.
                                AdPositionRegistry.setLoading(activity, false);
                                // Without a callback, onFail fires at most once per instance,
                                // because reportedFlags[4] stays set. The message also drops a
                                // fixed substring from the SDK text.
                                if (null == callback && !reportedFlags[4]) {
                                    reportedFlags[4] = true;
                                    request.getListener().onFail(error.getErrorCode() + ":" + error.getErrorMsg().replace("优量汇", ""));
                                }

                                // retry once through the callback when the failure arrives within 6 seconds
                                if (callback != null && !isRetried() && System.currentTimeMillis() - requestTime.getTime() <= 6000L) {
                                    setRetried(true);
                                    callback.next();
                                }

                                // getAdId and getPrice read this instance's fields at the moment
                                // the callback runs.
                                AdReporter.report(request, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), requestTime, activity, myCodeId, sdkId
                                        , "7", error.getErrorCode() + ":" + error.getErrorMsg(), orderNo, request.getReportExtra(), config.getCodeId());
                            }

                            // Each returned ad gets the download-confirm listener unless the
                            // helper says to skip it. It is then wrapped in a NativeView with no
                            // view and appended to the shared AdReporter.nativeViews list. After
                            // the loop, the whole list goes to onLoad in one call.
                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> nativeADDataList) {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_onADLoaded");
                                results.add(1);
                                Iterator<NativeUnifiedADData> iter = nativeADDataList.iterator();
                                while (iter.hasNext()) {
                                    NativeUnifiedADData ad = iter.next();
                                    if (!AdBiddingHelper.skipDownloadConfirm(activity.getApplicationContext())) {
                                        ad.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                                    }
                                    int patternType = ad.getAdPatternType();
                                    ad.getTitle();
                                    ad.getDesc();
                                    if (1 == patternType) {
                                        ad.getIconUrl();
                                        ad.getImgUrl();
                                    } else if (3 == patternType) {
                                        ad.getImgList();
                                    } else if (4 == patternType) {
                                        ad.getImgUrl();
                                    }

                                    NativeView nativeView = new NativeView();
                                    nativeView.data = ad;
                                    nativeView.view = null;
                                    AdReporter.nativeViews.add(nativeView);
                                }

                                // Carries what showNative needs later. date_1 holds requestTime,
                                // which the show callbacks use as their report time, while time
                                // holds the start date in milliseconds as text.
                                NativeShowRequest showRequest = new NativeShowRequest();
                                showRequest.sdkId = sdkId;
                                showRequest.myCodeId = myCodeId;
                                showRequest.orderNo = orderNo;
                                // Concatenating with "" turns the long into its decimal text, e.g.
                                // 12345 becomes "12345".
                                showRequest.time = "" + startDate.getTime();
                                showRequest.date_1 = requestTime;
                                request.getListener().onLoad(GdtNativePosition.this, nativeADDataList, showRequest);
                                // The loading flag is cleared only after onLoad returns.
                                AdPositionRegistry.setLoading(activity, false);
                            }
                        };
                        // A new SDK loader is built on every call, and its outcome is delivered
                        // through loadListener.
                        NativeUnifiedAD mAdManager = new NativeUnifiedAD(activity, config.getCodeId(), loadListener);
                        // Requests at least one ad: an adCount of 0 or -2 asks for 1, and 3 asks
                        // for 3.
                        mAdManager.loadData(Math.max(request.getAdCount(), 1));
                    }
                }
            }
        }

    }

    /**
     * Reads sdkId, myCodeId, orderNo and date_1 back from the NativeShowRequest built by load,
     * then registers event callbacks and binds the ad. For pattern type 2 with a media view it
     * also binds video playback. Reports use this instance's adParam, so the instance is expected
     * to have loaded first.
     */
    @Override
    public void showNative(Activity activity, NativeUnifiedADData data, NativeShowRequest showRequest, NativeAdContainer container, View clickView, MediaView mediaView, boolean autoPlayMuted, final AdmobManager.NativeShowListener listener) {
        final String className = GdtNativePosition.class.getSimpleName();
        final int sdkId = showRequest.sdkId;
        final String myCodeId = showRequest.myCodeId;
        final String orderNo = showRequest.orderNo;
        final Date requestTime = showRequest.date_1;
        NativeADEventListener eventListener = new NativeADEventListener() {
            @Override
            public void onADClicked() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onADClicked");
                listener.onClicked();
                // The listener hears every click, but only the first click is reported.
                if (!reportedFlags[2]) {
                    reportedFlags[2] = true;
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), requestTime, activity, myCodeId, sdkId, "5", "", orderNo, "", "");
                }

            }

            @Override
            public void onADError(AdError error) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onADError=" + error.getErrorCode() + ":" + error.getErrorMsg());
                // Every ad error is reported, with no guard flag.
                AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), requestTime, activity, myCodeId, sdkId, "7", error.getErrorCode() + ":" + error.getErrorMsg(), orderNo, "", "");
            }

            @Override
            public void onADExposed() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onADExposed");
                // The eCPM is computed and onExposure called only on the first exposure, before
                // the exposure report.
                if (!reportedFlags[1]) {
                    reportedFlags[1] = true;
                    eCPM = AdReporter.calculateEcpm(getPrice(GdtNativePosition.this), adParam);
                    listener.onExposure(GdtNativePosition.this);
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), requestTime, activity, myCodeId, sdkId, "3", "", orderNo, "", "");
                }

            }

            @Override
            public void onADStatusChanged() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onADStatusChanged");
            }
        };
        // The event listener is attached before bindAdToView.
        data.setNativeAdEventListener(eventListener);
        Vector<View> clickViews = new Vector<>();
        clickViews.add(clickView);
        // Only clickView is registered as a clickable view.
        data.bindAdToView(activity, container, null, clickViews);
        // Video binding needs both pattern type 2 and a non-null mediaView; otherwise only the
        // container binding above applies.
        if (2 == data.getAdPatternType() && mediaView != null) {
            // autoPlayMuted turns muted autoplay on or off.
            VideoOption videoOption = (new VideoOption.Builder()).setAutoPlayMuted(autoPlayMuted).build();
            // Only the loaded, start, pause, resume and completed events reach the show listener.
            // Video errors are reported, and the remaining events are only logged.
            NativeADMediaListener mediaListener = new NativeADMediaListener() {
                @Override
                public void onVideoClicked() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoClicked");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoError=" + error.getErrorCode() + ":" + error.getErrorMsg());
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), requestTime, activity, myCodeId, sdkId, "7", error.getErrorCode() + ":" + error.getErrorMsg(), orderNo, "", "");
                }

                @Override
                public void onVideoInit() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoReady");
                }

                @Override
                public void onVideoLoaded(int duration) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoLoaded=" + duration);
                    listener.onVideoLoaded(duration);
                }

                @Override
                public void onVideoStart() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoStart");
                    listener.onVideoStart();
                }

                @Override
                public void onVideoPause() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoPause");
                    listener.onVideoPause();
                }

                @Override
                public void onVideoResume() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoResume");
                    listener.onVideoResume();
                }

                @Override
                public void onVideoStop() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoStop");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + className + "_onVideoCompleted");
                    listener.onVideoCompleted();
                }
            };
            data.bindMediaView(mediaView, videoOption, mediaListener);
        }

    }

    /**
     * Static accessors that the anonymous listeners use to read the instance's current fields.
     */
    public static String getAdId(GdtNativePosition position) {
        return position.adId;
    }

    public static boolean isRetried() {
        return retried;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setRetried(boolean value) {
        retried = value;
        return value;
    }

    public static int getPrice(GdtNativePosition position) {
        return position.biddingPrice;
    }

    /**
     * Only records state 2.
     */
    @Override
    public void biddingShow(Activity activity) {
        this.biddingState = 2;
    }

    @Override
    public String getBiddingFailMsg() {
        return this.biddingFailMsg;
    }

    @Override
    public int getBiddingPrice() {
        return this.biddingPrice;
    }

    /**
     * Maps the sdk type from posConfig, which biddingLoad sets.
     */
    @Override
    public SdkEnum getBiddingSdkEnum() {
        return SdkEnum.get(this.posConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return this.biddingState;
    }

    @Override
    public void setBidEcpm(int price, int secondPrice, SdkEnum sdkEnum) {
    }
}
