/*
 * Wraps one native feed ad from the com.sigmob.windad SDK as a Position that can either join a
 * bidding round (biddingLoad, biddingShow) or load directly (load), then render into a caller's
 * container (showFeed). Both load paths run the same gates in order: empty ad unit id, placement
 * missing from AdPositionRegistry's initialized ids, request-count limit, then exposure-count
 * limit. Only after all four pass do they build a WindNativeUnifiedAd and request one ad, whose
 * results arrive asynchronously through a listener. The instance keeps its state across calls:
 * slot, config, adData, price, loadState, failMsg, and reportFlags, which limit failure, exposure
 * and click handling to once per instance. showFeed does nothing until a load has stored adData,
 * and it does its view work on the main-thread handler.
 */
package nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.ads.admob.utils.ValueUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

/*
字段说明：
loadState 素材状态
-1   请求失败
0    未请求
1    请求成功/出价成功
2    调用展现接口
 */
public class SigmobFeedPosition extends Position implements FeedPosition {

    /**
     * Created anew each time a load passes every gate; onAdLoad reads its getEcpm to compute
     * price.
     */
    public WindNativeUnifiedAd unifiedAd;
    /**
     * Stays -1 until a successful onAdLoad assigns it; getBiddingPrice returns it and every
     * reportResult call sends its current value.
     */
    public int price = -1;
    /**
     * Holds the first element of the SDK's loaded list; showFeed returns at once while this is
     * null.
     */
    public WindNativeAdData adData;
    public String placementId;
    /**
     * Values follow the class-level table: biddingLoad sets -1 or 1, biddingShow sets 2, and the
     * normal load path never changes it.
     */
    public int loadState = 0;
    /**
     * Returned by getBiddingFailMsg; the empty-id and uninitialized paths set it to "", the limit
     * paths to the wait message, and SDK failures set it only while reportFlags[4] is still false.
     */
    public String failMsg = "";

    /**
     * Set by both load paths and read later by showFeed for the scene, slot id and callback.
     */
    public AdRequest slot;
    /**
     * Set only by biddingLoad; until then biddingShow just marks loadState 2 and returns.
     */
    public AdRequest bidSlot;
    public Date loadTime;
    /**
     * Comes from AdReporter.resolveConfig in bidding mode and from the slot in normal mode;
     * getBiddingSdkEnum and showFeed dereference it, so a load must run first.
     */
    public PositionConfig config;
    /**
     * Replaced with a new map just before each exposure-limit check, which receives it; the first
     * exposure later hands it to AdReporter.releaseExtras.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    // 避免重复上报：1 曝光，2 点击，4 请求失败
    public boolean[] reportFlags = {false, false, false, false, false, false};
    /**
     * Allows at most one callback.retry() from the normal-mode SDK listeners; it is reset before
     * each new SDK request.
     */
    public boolean retried = false;


    // 竞价加载
    @Override
    public void biddingLoad(AdRequest slot, PositionConfig config) {
        this.slot = slot;
        // prepare() runs before any slot getter is read.
        slot.prepare();
        String slotId = slot.getSlotId();
        String scene = slot.getScene();
        Activity activity = slot.getContext();
        // resolveConfig is given this position as well as the slot and the passed config, and its
        // result replaces config for the rest of the bidding flow.
        PositionConfig positionConfig = AdReporter.resolveConfig(slot, config, this);
        this.config = positionConfig;
        placementId = positionConfig.getPlacementId();
        this.sdkType = positionConfig.getSdkType();
        bidSlot = slot;
        String adUnitId = positionConfig.getAdUnitId();
        // A null ad unit id would throw here. An empty one fails without setting loadTime and
        // without calling reportResult.
        if (adUnitId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "");
            failMsg = "";
            this.loadState = -1;
            // Every bidding failure path notifies the helper by bid type: type 1 calls
            // onBidSuccess, any other type calls onBidFail. The failure itself is recorded only in
            // loadState -1 and failMsg.
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidSuccess(slot);
            } else {
                AdBiddingHelper.onBidFail(slot);
            }
            return;
        }

        // Set only after the empty-id check, so that path leaves the previous loadTime in place.
        loadTime = new Date();
        // 未初始化
        if (!AdPositionRegistry.getInitializedIds(activity).contains(positionConfig.getPlacementId())) {
            // Placements that are not in the registry's initialized set for this activity end the
            // load here and report with result code "7".
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            failMsg = "";
            this.loadState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidSuccess(slot);
            } else {
                AdBiddingHelper.onBidFail(slot);
            }
            AdReporter.reportResult(slot, placementId, this.price, loadTime, activity, scene, positionConfig.getSdkType(), "7", "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        // 调用加载前超过请求次数
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, loadTime);
        // checkRequestLimit returns -1 when a request is allowed and otherwise a number of
        // seconds; for example 30 makes failMsg "超过请求次数，请30".
        if (-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_超过请求次数，请" + requestWaitSeconds + "");
            failMsg = "超过请求次数，请" + requestWaitSeconds + "";
            this.loadState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidSuccess(slot);
            } else {
                AdBiddingHelper.onBidFail(slot);
            }
            AdReporter.reportResult(slot, placementId, this.price, loadTime, activity, scene, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        // 调用加载前超过展现次数
        extras = new ConcurrentHashMap<String, Object>();
        // The exposure check follows the same -1 convention and may fill extras, which stays on
        // the instance after a rejection.
        int showWaitSeconds = AdReporter.checkExposeLimit(activity, positionConfig, loadTime, extras);
        if (-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_超过展现次数，请" + showWaitSeconds + "");
            failMsg = "超过展现次数，请" + showWaitSeconds + "";
            this.loadState = -1;
            if (positionConfig.getBidType() == 1) {
                AdBiddingHelper.onBidSuccess(slot);
            } else {
                AdBiddingHelper.onBidFail(slot);
            }
            AdReporter.reportResult(slot, placementId, this.price, loadTime, activity, scene, positionConfig.getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        // Reset here too, although the bidding listeners below never read it.
        retried = false;
        // The request carries the ad unit id and the slot's user id, with null as its third
        // argument.
        unifiedAd = new WindNativeUnifiedAd(new WindNativeAdRequest(positionConfig.getAdUnitId(), slot.getUserId(), null));
        unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdError(WindAdError error, String s) {
                Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_onAdError=" + error.getErrorCode() + ":" + error.getMessage());

                // Keeps only the first error text in failMsg. loadState, the helper notification
                // and reportResult still run on every error.
                if (!reportFlags[4]) {
                    reportFlags[4] = true;
                    failMsg = error.getErrorCode() + ":" + error.getMessage();
                }
                loadState = -1;
                if (positionConfig.getBidType() == 1) {
                    AdBiddingHelper.onBidSuccess(slot);
                } else {
                    AdBiddingHelper.onBidFail(slot);
                }
                AdReporter.reportResult(slot, placementId, price, loadTime, activity, scene, positionConfig.getSdkType(), "7", error.getErrorCode() + ":" + error.getMessage(), slotId, slot.getUserId(), positionConfig.getAdUnitId());
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> windNativeAdDatas, String s) {
                Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_onAdLoad");

                // A null or empty result list is treated like onAdError, with the fixed message
                // "加载失败:数据为空".
                if (null == windNativeAdDatas || windNativeAdDatas.isEmpty()) {
                    if (!reportFlags[4]) {
                        reportFlags[4] = true;
                        failMsg = "加载失败:数据为空";
                    }
                    loadState = -1;
                    if (positionConfig.getBidType() == 1) {
                        AdBiddingHelper.onBidSuccess(slot);
                    } else {
                        AdBiddingHelper.onBidFail(slot);
                    }
                    AdReporter.reportResult(slot, placementId, price, loadTime, activity, scene, positionConfig.getSdkType(), "7", "加载失败:数据为空", slotId, slot.getUserId(), positionConfig.getAdUnitId());
                    return;
                }

                // Only the first ad is kept, matching the single ad requested by loadAd(1).
                WindNativeAdData nativeAdData = windNativeAdDatas.get(0);
                // If the first element is null, the listener ends without setting loadState,
                // notifying the helper or reporting.
                if (null != nativeAdData) {
                    adData = nativeAdData;

                    loadState = 1;

                    // 竞价时成功
                    price = AdReporter.calcPrice((int) ValueUtils.getDouble(unifiedAd.getEcpm(), 0.0).doubleValue(), slot, positionConfig);
                    // The SDK eCPM is parsed by ValueUtils.getDouble with 0.0 as fallback and
                    // truncated by the int cast, so 12.7 becomes 12 before calcPrice. reportBidWin
                    // then receives the resulting price.
                    AdReporter.reportBidWin("", price, positionConfig, slot);
                    if (positionConfig.getBidType() == 1) {
                        AdBiddingHelper.onBidSuccess(slot);
                    } else {
                        AdBiddingHelper.onBidFail(slot);
                    }

                    // The success report uses code "2" and is sent after the helper has been
                    // notified.
                    AdReporter.reportResult(slot, placementId, price, loadTime, activity, scene, positionConfig.getSdkType(), "2", "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
                }
            }
        });
        // The load is asynchronous, so biddingLoad returns before the listener changes loadState,
        // price or adData.
        unifiedAd.loadAd(1);
    }

    @Override
    public void biddingShow(Activity activity) {
        // loadState becomes 2 even when bidSlot is null and the method returns early.
        loadState = 2;
        if (bidSlot == null) {
            return;
        }
        // In bidding mode the slot's onLoad is called only here, never from onAdLoad.
        bidSlot.getCallback().onLoad(this);
    }

    @Override
    public String getBiddingFailMsg() {
        return failMsg;
    }

    @Override
    public int getBiddingPrice() {
        return price;
    }

    @Override
    public void setBidEcpm(int price, int secondPrice, SdkEnum sdk) {
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Throws if config is still null, that is, before any load call.
        return SdkEnum.get(config.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return loadState;
    }

    // 普通加载
    @Override
    public void load(AdRequest slot, AdBiddingHelper.LoadCallback callback, Vector<Integer> failCodes) {
        this.slot = slot;
        slot.prepare();
        String slotId = slot.getSlotId();
        String scene = slot.getScene();
        Activity activity = slot.getContext();
        // Normal mode uses the slot's own config, not resolveConfig.
        PositionConfig positionConfig = slot.getPositionConfig();
        config = positionConfig;
        placementId = positionConfig.getPlacementId();
        this.sdkType = positionConfig.getSdkType();
        String adUnitId = positionConfig.getAdUnitId();

        // In normal mode, failures leave loadState and failMsg untouched. Each adds 1 to
        // failCodes, then calls callback.retry() if a callback exists, or otherwise the slot
        // callback's onFail.
        if (adUnitId.isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "");
            failCodes.add(1);
            if (null != callback) {
                callback.retry();
            } else {
                slot.getCallback().onFail("");
            }
            return;
        }

        // 记录请求时间
        final Date now = new Date();
        // now is final so the listeners can measure their 6-second retry window from it.
        loadTime = now;

        // 未初始化
        if (!AdPositionRegistry.getInitializedIds(activity).contains(positionConfig.getPlacementId())) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            failCodes.add(1);
            if (null != callback) {
                callback.retry();
            } else {
                slot.getCallback().onFail("");
            }
            // price here is -1 or whatever an earlier load on this instance computed.
            AdReporter.reportResult(slot, placementId, price, now, activity, scene, positionConfig.getSdkType(), "7", "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        // 调用加载前超过请求次数
        int requestWaitSeconds = AdReporter.checkRequestLimit(activity, positionConfig, now);
        if (-1 != requestWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_超过请求次数，请" + requestWaitSeconds + "");
            failCodes.add(1);
            if (null != callback) {
                callback.retry();
            } else {
                slot.getCallback().onFail("超过请求次数，请" + requestWaitSeconds + "");
            }
            AdReporter.reportResult(slot, placementId, price, now, activity, scene, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        // 调用加载前超过展现次数
        extras = new ConcurrentHashMap<String, Object>();
        int showWaitSeconds = AdReporter.checkExposeLimit(activity, positionConfig, now, extras);
        if (-1 != showWaitSeconds) {
            Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_超过展现次数，请" + showWaitSeconds + "");
            failCodes.add(1);
            if (null != callback) {
                callback.retry();
            } else {
                slot.getCallback().onFail("超过展现次数，请" + showWaitSeconds + "");
            }
            AdReporter.reportResult(slot, placementId, price, now, activity, scene, positionConfig.getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
            return;
        }

        retried = false;
        unifiedAd = new WindNativeUnifiedAd(new WindNativeAdRequest(positionConfig.getAdUnitId(), slot.getUserId(), null));
        unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdError(WindAdError error, String s) {
                Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_onAdError=" + error.getErrorCode() + ":" + error.getMessage());
                // Every SDK error appends 1 to failCodes, whether or not a retry follows.
                failCodes.add(1);

                // 上报一次失败后停止
                if (null == callback && !reportFlags[4]) {
                    // Without a retry callback, onFail fires at most once per instance, because
                    // reportFlags[4] is never cleared.
                    reportFlags[4] = true;
                    slot.getCallback().onFail(error.getErrorCode() + ":" + error.getMessage());
                }

                // 在未超时(6s)前允许重试一次
                Date now1 = new Date();
                // With a callback, an error 4000 ms after now triggers one retry. An error at 7000
                // ms gets no retry and no onFail, only the report below.
                if (null != callback && !retried && (now1.getTime() - now.getTime() <= 6 * 1000)) {
                    retried = true;
                    callback.retry();
                }
                AdReporter.reportResult(slot, placementId, price, now, activity, scene, positionConfig.getSdkType(), "7", error.getErrorCode() + ":" + error.getMessage(), slotId, slot.getUserId(), positionConfig.getAdUnitId());
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> windNativeAdDatas, String s) {
                Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "___loadFeed_SigMobFeed_onAdLoad");
                if (null == windNativeAdDatas || windNativeAdDatas.isEmpty()) {
                    // 上报一次失败后停止
                    if (null == callback && !reportFlags[4]) {
                        reportFlags[4] = true;
                        slot.getCallback().onFail("加载失败:数据为空");
                    }

                    // 在未超时(6s)前允许重试一次
                    Date now1 = new Date();
                    // Same one-retry, 6-second rule as onAdError, counted from the same start
                    // time.
                    if (null != callback && !retried && (now1.getTime() - now.getTime() <= 6 * 1000)) {
                        retried = true;
                        callback.retry();
                    }
                    AdReporter.reportResult(slot, placementId, price, now, activity, scene, positionConfig.getSdkType(), "7", "加载失败:数据为空", slotId, slot.getUserId(), positionConfig.getAdUnitId());
                    return;
                }

                // price is computed before the first element is null-checked, so it is updated
                // even when no ad is delivered.
                price = AdReporter.calcPrice((int) ValueUtils.getDouble(unifiedAd.getEcpm(), 0.0).doubleValue(), slot, positionConfig);
                WindNativeAdData nativeAdData = windNativeAdDatas.get(0);
                // A null first element leaves adData unchanged and calls neither onLoad nor
                // onFail.
                if (null != nativeAdData) {
                    adData = nativeAdData;

                    // 回调
                    slot.getCallback().onLoad(SigmobFeedPosition.this);
                }
            }
        });
        // Requests a single ad; the outcome arrives later through the listener set above.
        unifiedAd.loadAd(1);
    }

    @Override
    public void showFeed(final Activity activity, final ViewGroup container) {
        // Requires a completed load; without adData nothing is posted.
        if (null == adData) {
            return;
        }

        // Lazily creates the shared main-looper handler in AdmobManager if no earlier code has set
        // it.
        if (AdmobManager.handlerMain == null) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }

        // All view changes run on the main thread, so showFeed returns before anything is bound.
        AdmobManager.handlerMain.post(new Runnable() {
            @Override
            public void run() {
                final String scene = slot.getScene();
                final String slotId = slot.getSlotId();
                // config and slot are read when the runnable runs, not when showFeed was called.
                final PositionConfig positionConfig = config;

                // 清空容器
                container.removeAllViews();

                // 设置各种点击的View, 用于被点击
                List<View> clickView = new ArrayList<>();
                // The container is the only clickable view, and the same list is passed as both
                // view arguments of bindViewForInteraction.
                clickView.add(container);

                // 将热区点击等交互事件绑定到广告位上
                adData.bindViewForInteraction(container, clickView, clickView, container, new NativeADEventListener() {
                    @Override
                    public void onAdError(WindAdError p0) {
                    }

                    @Override
                    public void onAdExposed() {
                        Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "" + "" + "");

                        // Exposure is handled once per instance; reportFlags[1] is never reset, so
                        // a later load on the same instance reports no new exposure.
                        if (reportFlags[1]) {
                            return;
                        }
                        reportFlags[1] = true;

                        // 竞价成功曝光
                        if (slot.isBidding() && AdReporter.isEnabled(slot.getSlotName())) {
                            // eCPM is a field inherited from Position; it is set from price only
                            // for bidding slots whose slot name AdReporter.isEnabled accepts.
                            eCPM = AdReporter.calcEcpm(price, slot);
                            slot.getCallback().onExposure(SigmobFeedPosition.this);
                        }

                        AdReporter.reportResult(slot, placementId, price, loadTime, activity, scene, positionConfig.getSdkType(), "3", "", slotId, slot.getUserId(), positionConfig.getAdUnitId());

                        // 释放extras中的素材
                        AdReporter.releaseExtras(extras, activity, positionConfig);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(AdmobTag.QbManagerHolder_p,  "___" + android.os.Process.myPid() + "" + "" + "");

                        // 竞价广告点击
                        if (slot.isBidding() && AdReporter.isEnabled(slot.getSlotName())) {
                            // The click callback fires on every click because it comes before the
                            // once-only check; only reportResult with code "5" is limited to one
                            // call.
                            slot.getCallback().onClicked();
                        }

                        // 点击只上报一次
                        if (reportFlags[2]) {
                            return;
                        }
                        reportFlags[2] = true;

                        AdReporter.reportResult(slot, placementId, price, loadTime, activity, scene, positionConfig.getSdkType(), "5", "", slotId, slot.getUserId(), positionConfig.getAdUnitId());
                    }

                    @Override
                    public void onAdDetailShow() {
                    }

                    @Override
                    public void onAdDetailDismiss() {
                    }
                });

                // 广告样式：1 视频，2 图片
                Log.d("__-__", "" + adData.getAdPatternType());

                // Pattern types other than 1 and 2 get only the interaction binding above and no
                // media or image view.
                if (adData.getAdPatternType() == 1) {
                    adData.bindMediaView(container, new WindNativeAdData.NativeADMediaListener() {
                        @Override
                        public void onVideoError(WindAdError error) {
                        }

                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                        @Override
                        public void onVideoCompleted() {
                        }
                    });
                } else if (adData.getAdPatternType() == 2) { //图片
                    ImageView picImageView = new ImageView(activity);
                    // The ImageView fills the container, which was emptied at the start of this
                    // runnable.
                    picImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(picImageView);

                    List<ImageView> clickableViews = new ArrayList<>();
                    clickableViews.add(picImageView);
                    adData.bindImageViews(clickableViews, 0);
                }
            }
        });
    }

}
