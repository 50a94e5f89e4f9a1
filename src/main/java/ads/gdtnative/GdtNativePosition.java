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
    public static boolean retried;
    public String adId;
    public AdRequest adParam;
    public PositionConfig posConfig;
    public Date loadTime;
    // one-shot report guards: [1] exposure, [2] click, [4] load failure
    public boolean[] reportedFlags = new boolean[]{false, false, false, false, false, false};
    public ConcurrentHashMap<String, Object> extras = null;
    public int biddingState = 0;
    public int biddingPrice = -1;
    public String biddingFailMsg = "";
    public int sdkId;

    /**
     * sdkId is used as the SDK type in limit-failure reports and is copied into every
     * NativeShowRequest.
     */
    public GdtNativePosition(int sdkId) {
        this.sdkId = sdkId;
    }

    @Override
    public void biddingLoad(AdRequest var1, PositionConfig var2) {
        // This position never takes part in bidding. Every call ends as a failure with
        // biddingState -1, and the sort type decides which failure is signalled.
        var1.getStartDate();
        String var4 = var1.getOrderNo();
        String var5 = var1.getMyCodeId();
        Activity var6 = var1.getContext();
        PositionConfig var7 = AdReporter.selectConfig(var1, var2, this);
        this.adId = var7.getAdId();
        this.sdkType = var7.getSdkType();
        this.posConfig = var7;
        this.loadTime = new Date();
        /// !!! 竞价在此暂不处理，直接传递失败
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_该类型代码位不支持bidding");
        biddingState = -1;
        // Sort type 1 is reported as a bidding failure; every other sort type is reported as a
        // waterfall failure.
        if (var7.getSortType() == 1) {
            AdBiddingHelper.notifyBiddingFail(var1);
        } else {
            AdBiddingHelper.notifyWaterfallFail(var1);
        }
        this.biddingFailMsg = "该类型代码位不支持bidding";
        // "7" is the status code used for every failure report in this class; clicks use "5" and
        // exposures use "3".
        AdReporter.report(var1, this.adId, this.biddingPrice, this.loadTime, var6, var5, var7.getSdkType(), "7", "该类型代码位不支持bidding", var4, var1.getReportExtra(), var7.getCodeId());
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___GdtNative_TbAppTest_loadId=" + var7.getCodeId() + "该类型代码位不支持bidding");
    }

    @Override
    public void load(AdRequest var1, AdBiddingHelper.LoadCallback var2, Vector<Integer> var3) {
        Date var4 = var1.getStartDate();
        String var5 = var1.getOrderNo();
        String var6 = var1.getMyCodeId();
        Activity var7 = var1.getContext();
        PositionConfig var8 = var1.getPositionConfig();
        this.adId = var8.getAdId();
        this.sdkType = var8.getSdkType();
        this.adParam = var1;

        // This branch adds to var3 and advances the callback, but it neither calls onFail nor
        // reports.
        if (var8.getCodeId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_该类型代码位ID没有申请，请联系管理员");
            var3.add(Integer.valueOf(1));
            if (var2 != null) {
                var2.next();
            } else {
                var1.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
        } else {
            Date var9 = new Date();
            // The checks run in a fixed order: initialization, then request limit, then show
            // limit. The first one that fails ends the load.
            if (!AdPositionRegistry.getInitializedIds(var7).contains(var8.getAdId())) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                if (var2 != null) {
                    var2.next();
                } else {
                    var1.getListener().onFail("请求失败，未初始化");
                }

                ((AdReporter) null).report(var1, this.adId, this.biddingPrice, var9, var7, var6, var8.getSdkType(), "7", "请求失败，未初始化", var5, var1.getReportExtra(), var8.getCodeId());
            } else {
                // -1 means the request is within its limit. Any other value is the wait in seconds
                // shown in the message, so 30 gives "请30秒后再试".
                int var11 = ((AdReporter) null).checkRequestLimit(var7, var8, var9);
                if (-1 != var11) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_超过请求次数，请" + var11 + "秒后再试");
                    var3.add(Integer.valueOf(1));
                    if (var2 != null) {
                        var2.next();
                    } else {
                        var1.getListener().onFail("超过请求次数，请" + var11 + "秒后再试");
                    }

                    ((AdReporter) null).report(var1, this.adId, this.biddingPrice, var9, var7, var6, this.sdkId, "7", "超过请求次数，请" + var11 + "秒后再试", var5, var1.getReportExtra(), var8.getCodeId());
                } else {
                    // A fresh map is created on every load that passes the request limit, and it
                    // is handed to the show-limit check.
                    this.extras = new ConcurrentHashMap<>();
                    int showCount = ((AdReporter) null).checkShowLimit(var7, var8, var9, this.extras);
                    if (-1 != showCount) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_超过展现次数，请" + showCount + "秒后再试");
                        var3.add(Integer.valueOf(1));
                        if (var2 != null) {
                            var2.next();
                        } else {
                            var1.getListener().onFail("超过展现次数，请" + showCount + "秒后再试");
                        }

                        ((AdReporter) null).report(var1, this.adId, this.biddingPrice, var9, var7, var6, this.sdkId, "7", "超过展现次数，请" + showCount + "秒后再试", var5, var1.getReportExtra(), var8.getCodeId());
                    } else {
                        // retried is static, so this reset and the one-retry rule below apply
                        // across all instances; any new load re-arms the retry.
                        retried = false;
                        NativeADUnifiedListener var12 = new NativeADUnifiedListener() {
                            @Override
                            public void onNoAD(AdError error) {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_onNoAD=" + error.getErrorCode() + ":" + error.getErrorMsg());
                                // var3 gets one entry for each finished attempt, whether the
                                // attempt filled or not.
                                var3.add(Integer.valueOf(1));
                                // The loading flag is cleared before the failure is passed on.
                                AdPositionRegistry.setLoading(var7, false);
                                // reportedFlags[4] makes onFail fire only once per instance, and
                                // only when there is no callback to fall through to.
                                if (null == var2 && !reportedFlags[4]) {
                                    reportedFlags[4] = true;
                                    // The listener gets the message with one fixed substring
                                    // removed; the report below keeps the unmodified text.
                                    var1.getListener().onFail(error.getErrorCode() + ":" + error.getErrorMsg().replace("优量汇", ""));
                                }

                                // retry once through the callback when the failure arrives within 6 seconds
                                if (var2 != null && !isRetried() && System.currentTimeMillis() - var9.getTime() <= 6000L) {
                                    setRetried(true);
                                    var2.next();
                                }

                                ((AdReporter) null).report(var1, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), var9, var7, var6, sdkId
                                        , "7", error.getErrorCode() + ":" + error.getErrorMsg(), var5, var1.getReportExtra(), var8.getCodeId());
                            }

                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> nativeADDataList) {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_GdtNative_onADLoaded");
                                var3.add(Integer.valueOf(1));
                                Iterator iter = nativeADDataList.iterator();
                                while (iter.hasNext()) {
                                    NativeUnifiedADData ad = (NativeUnifiedADData) iter.next();
                                    // The download confirmation listener is attached to each ad
                                    // unless the context opts out.
                                    if (!((AdBiddingHelper) null).skipDownloadConfirm(var7.getApplicationContext())) {
                                        ad.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                                    }
                                    int adPtType = ad.getAdPatternType();
                                    ad.getTitle();
                                    ad.getDesc();
                                    if (1 == adPtType) {
                                        ad.getIconUrl();
                                        ad.getImgUrl();
                                    } else if (3 == adPtType) {
                                        ad.getImgList();
                                    } else if (4 == adPtType) {
                                        ad.getImgUrl();
                                    }

                                    // Each ad is registered without a view; the view is bound
                                    // later in showNative.
                                    NativeView native1 = new NativeView();
                                    native1.data = ad;
                                    native1.view = null;
                                    ((AdReporter) null).nativeViews.add(native1);
                                }

                                NativeShowRequest nsr = new NativeShowRequest();
                                nsr.sdkId = sdkId;
                                nsr.myCodeId = var6;
                                nsr.orderNo = var5;
                                // time comes from the request start date, while date_1 is the
                                // moment this load attempt began.
                                nsr.time = "" + var4.getTime();
                                nsr.date_1 = var9;
                                var1.getListener().onLoad(GdtNativePosition.this, nativeADDataList, nsr);
                                // The loading flag is cleared only after the listener has received
                                // the ads.
                                AdPositionRegistry.setLoading(var7, false);
                            }
                        };
                        NativeUnifiedAD mAdManager = new NativeUnifiedAD(var7, var8.getCodeId(), var12);
                        // At least one ad is always requested: an ad count of 0 becomes 1, and 3
                        // stays 3.
                        mAdManager.loadData(Math.max(var1.getAdCount(), 1));
                    }
                }
            }
        }

    }

    @Override
    public void showNative(Activity var1, NativeUnifiedADData var2, NativeShowRequest var3, NativeAdContainer var4, View var5, MediaView var6, boolean var7, final AdmobManager.NativeShowListener var8) {
        final String var9 = GdtNativePosition.class.getSimpleName();
        final int var10 = var3.sdkId;
        final String var11 = var3.myCodeId;
        final String var12 = var3.orderNo;
        final Date var13 = var3.date_1;
        NativeADEventListener var14 = new NativeADEventListener() {
            @Override
            public void onADClicked() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onADClicked");
                // The listener hears every click, but the click report is sent once per instance,
                // because reportedFlags is never reset.
                var8.onClicked();
                if (!reportedFlags[2]) {
                    reportedFlags[2] = true;
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), var13, var1, var11, var10, "5", "", var12, "", "");
                }

            }

            @Override
            public void onADError(AdError error) {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onADError=" + error.getErrorCode() + ":" + error.getErrorMsg());
                AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), var13, var1, var11, var10, "7", error.getErrorCode() + ":" + error.getErrorMsg(), var12, "", "");
            }

            @Override
            public void onADExposed() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onADExposed");
                if (!reportedFlags[1]) {
                    reportedFlags[1] = true;
                    // eCPM is set before onExposure so that the listener can read it during the
                    // callback.
                    eCPM = AdReporter.calculateEcpm(getPrice(GdtNativePosition.this), adParam);
                    var8.onExposure(GdtNativePosition.this);
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), var13, var1, var11, var10, "3", "", var12, "", "");
                }

            }

            @Override
            public void onADStatusChanged() {
                Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onADStatusChanged");
            }
        };
        var2.setNativeAdEventListener(var14);
        Vector<View> var15 = new Vector<>();
        var15.add(var5);
        // Only var5 is registered as a clickable view.
        var2.bindAdToView(var1, var4, null, var15);
        // A media view is bound only for pattern type 2, and only when a MediaView is supplied;
        // otherwise the ad stays bound as a plain view.
        if (2 == var2.getAdPatternType() && var6 != null) {
            // var7 turns muted autoplay on or off.
            VideoOption var16 = (new VideoOption.Builder()).setAutoPlayMuted(var7).build();
            NativeADMediaListener var17 = new NativeADMediaListener() {
                @Override
                public void onVideoClicked() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoClicked");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoError=" + error.getErrorCode() + ":" + error.getErrorMsg());
                    AdReporter.report(adParam, getAdId(GdtNativePosition.this), getPrice(GdtNativePosition.this), var13, var1, var11, var10, "7", error.getErrorCode() + ":" + error.getErrorMsg(), var12, "", "");
                }

                @Override
                public void onVideoInit() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoLoading");
                }

                @Override
                public void onVideoReady() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoReady");
                }

                @Override
                public void onVideoLoaded(int var1x) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoLoaded=" + var1x);
                    var8.onVideoLoaded(var1x);
                }

                @Override
                public void onVideoStart() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoStart");
                    var8.onVideoStart();
                }

                @Override
                public void onVideoPause() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoPause");
                    var8.onVideoPause();
                }

                @Override
                public void onVideoResume() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoResume");
                    var8.onVideoResume();
                }

                @Override
                public void onVideoStop() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoStop");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadNative_" + var9 + "_onVideoCompleted");
                    var8.onVideoCompleted();
                }
            };
            var2.bindMediaView(var6, var16, var17);
        }

    }

    /**
     * These static accessors take the instance so the anonymous listeners can read its current
     * fields.
     */
    public static String getAdId(GdtNativePosition position) {
        return position.adId;
    }

    public static boolean isRetried() {
        return retried;
    }

    public static boolean setRetried(boolean value) {
        retried = value;
        return value;
    }

    /**
     * This is -1 unless something outside this class changes biddingPrice.
     */
    public static int getPrice(GdtNativePosition position) {
        return position.biddingPrice;
    }

    @Override
    public void biddingShow(Activity activity) {
        // State 2 marks the position as shown; biddingLoad leaves it at -1.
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
     * posConfig is assigned only in biddingLoad, so this needs biddingLoad to have run first.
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
