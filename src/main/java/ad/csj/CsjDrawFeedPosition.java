/*
 * Loads one draw feed express ad from TTAdSdk for a single position, using either the bidding path
 * (biddingLoad, then biddingShow) or the direct path (load). Both paths check four gates in order
 * before any request: a non-empty code ID, the position ID being in the initialized set, the
 * request limit, then the show limit. The first gate that fails ends the attempt. biddingLoad
 * reports only through state, price and failMsg, which the getBidding methods read back. load
 * notifies a LoadCallback or the draw feed listener instead. The SDK callback and biddingShow
 * share expressAd and the loaded flag.
 */
package ad.csj;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.ads.admob.utils.DensityUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;
import util.ScreenUtil;

public class CsjDrawFeedPosition extends Position {
    /**
     * Position ID from the config. Both load paths set it, and it is passed to every failure
     * report.
     */
    public String unitId;
    /**
     * Only biddingLoad assigns this field. getBiddingSdkEnum reads the SDK type from it.
     */
    public PositionConfig adConfig;
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};
    /**
     * Reset to false just before each SDK request, and set true by the first callback. While it is
     * false, a successful callback stores the ad but does not render it. The callback reaches
     * render only if loaded was already true when it ran.
     */
    public boolean loaded = false;
    /**
     * biddingLoad sets this before the initialization and limit gates. load uses a local Date, so
     * this field keeps the time of the last biddingLoad.
     */
    public Date requestTime;
    /**
     * Replaced with a fresh map on every attempt that passes the request limit, then handed to
     * checkShowLimit, so entries from an earlier attempt are not carried over.
     */
    public ConcurrentHashMap<String, Object> extras = null;
    /**
     * First ad from the last successful load. biddingShow renders it and does nothing while it is
     * still null.
     */
    public TTNativeExpressAd expressAd;
    public int state = 0;                  // -1: 失败  0: 初始状态   1：请求完毕 2：展示
    public int price = -1;                 // -1：失败  >0：有效价格
    public String failMsg = "";            // 失败原因描述

    @Override
    public void biddingLoad(final AdRequest adRequest, PositionConfig positionConfig) {

        adRequest.getMode();
        String requestId = adRequest.getRequestId();
        String sessionId = adRequest.getSessionId();
        final Activity activity = adRequest.getContext();

        // Everything below uses the resolved config, not the positionConfig argument. It is also
        // stored in this.adConfig so that getBiddingSdkEnum can read it.
        final PositionConfig adConfig  = AdReporter.resolveConfig(adRequest, positionConfig, CsjDrawFeedPosition.this);
        this.unitId = adConfig.getPositionId();
        sdkType = adConfig.getSdkType();
        this.adConfig = adConfig;

        // An empty code ID fails before requestTime is set and sends no report. Load mode 1
        // notifies the bidding helper, and any other mode notifies the waterfall helper.
        if (adConfig.getCodeId().isEmpty()) {
            final String errorMessage = "该类型代码位ID没有申请，请联系管理员";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            failMsg = errorMessage;
            state = -1;
            if (adConfig.getLoadMode() == 1) {
                AdBiddingHelper.onBiddingFail(adRequest);
            } else {
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            return;
        }

        // Taken once, so that both limit checks and every failure report below use the same
        // timestamp.
        requestTime = new Date();
        // A position missing from the registry's initialized IDs fails with report code "7", the
        // same code both limit checks use.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
            final String errorMessage = "请求失败，未初始化";
            failMsg = errorMessage;
            state = -1;
            if (adConfig.getLoadMode() == 1) {
                AdBiddingHelper.onBiddingFail(adRequest);
            } else {
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());
            return;
        }

        // 请求参数检查
        int waitSeconds = AdReporter.checkRequestLimit(activity, adConfig, requestTime);
        // checkRequestLimit returns -1 when a request is allowed and the wait in seconds
        // otherwise. For example, a result of 30 puts 30 into the message, which is then stored in
        // failMsg and reported.
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过请求次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            failMsg = errorMessage;
            state = -1;
            if (adConfig.getLoadMode() == 1) {
                AdBiddingHelper.onBiddingFail(adRequest);
            } else {
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());

            return;
        }

        extras = new ConcurrentHashMap<String, Object>();
        // The show limit follows the same -1 convention and uses the same requestTime.
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, requestTime, extras);
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过展现次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            failMsg = errorMessage;
            state = -1;
            if (adConfig.getLoadMode() == 1) {
                AdBiddingHelper.onBiddingFail(adRequest);
            } else {
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());
            return;
        }

        loaded = false;

        float drawFeedHeight;
        // A positive request height is used as given. Zero or a negative value falls back to the
        // screen height, so height 0 on a screen 2340 tall gives 2340.
        if (adRequest.getHeight() > 0) {
            drawFeedHeight = adRequest.getHeight();
        } else {
            drawFeedHeight = ScreenUtil.getScreenHeight(activity);
        }

        // Requests exactly one ad. The express view size takes the width and height unconverted,
        // while the image size passes both through dp2px.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidth(activity),
                        drawFeedHeight).setImageAcceptedSize(DensityUtil.dp2px(activity, ScreenUtil.getScreenWidth(activity)),
                        DensityUtil.dp2px(activity, drawFeedHeight))
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Once the request is issued, biddingLoad returns. The outcome shows up only in fields the
        // listener sets later.
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // An error marks completion and a failed bid.
                failMsg = message;
                state = -1;
                loaded = true;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is handled like an error, except that failMsg keeps its
                // previous value.
                if (ads == null || ads.size() == 0) {
                    state = -1;
                    loaded = true;
                    return;
                }

                expressAd = ads.get(0);
                // Reads the price from the media extra info under the key "price". The cast
                // unboxes the value, so it has to be an Integer.
                price = (int) expressAd.getMediaExtraInfo().get("price");
                state = 1;

                // 首次返回只标记完成，渲染留到展示时
                if (!loaded) {
                    loaded = true;
                    return;
                }

                // The activity check guards only the render call. The ad, price and state are
                // already stored above.
                if (activity == null) {
                    return;
                }

                expressAd.render();
            }
        });
    }

    @Override
    public void biddingShow(Activity activity) {
        // state becomes 2 even when there is no ad to render.
        state = 2;
        if (expressAd == null) {
            return;
        }
        expressAd.render();
    }

    @Override
    public void load(final AdRequest adRequest, AdBiddingHelper.LoadCallback loadCallback, Vector<Integer> results) {
        adRequest.getMode();
        String requestId = adRequest.getRequestId();
        String sessionId = adRequest.getSessionId();
        final Activity activity = adRequest.getContext();

        final PositionConfig adConfig  = adRequest.getPositionConfig();
        this.unitId = adConfig.getPositionId();
        sdkType = adConfig.getSdkType();

        // An empty code ID appends 1 to results and calls loadCallback, or the listener when
        // there is no callback. No report follows.
        if (adConfig.getCodeId().isEmpty()) {
            final String errorMessage = "该类型代码位ID没有申请，请联系管理员";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getDrawFeedListener().onFail(errorMessage);
            }
            return;
        }

        // Local timestamp. The requestTime field is not updated on this path.
        Date requestTime = new Date();
        // The not-initialized branch reports the failure but does not append to results, unlike
        // the limit checks below.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                final String errorMessage = "请求失败，未初始化";
                adRequest.getDrawFeedListener().onFail(errorMessage);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", "请求失败，未初始化", requestId, adRequest.getScene(), adConfig.getCodeId());
            return;
        }

        // 请求参数检查
        int waitSeconds = AdReporter.checkRequestLimit(activity, adConfig, requestTime);
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过请求次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            // Both limit failures append 1 to results before notifying.
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getDrawFeedListener().onFail(errorMessage);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());

            return;
        }

        extras = new ConcurrentHashMap<String, Object>();
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, requestTime, extras);
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过展现次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadDrawFeed_CsjDrawFeed_" + errorMessage);
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getDrawFeedListener().onFail(errorMessage);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());
            return;
        }

        // Reset so that the first SDK callback stores the ad without rendering it.
        loaded = false;

        float drawFeedHeight;
        if (adRequest.getHeight() > 0) {
            drawFeedHeight = adRequest.getHeight();
        } else {
            drawFeedHeight = ScreenUtil.getScreenHeight(activity);
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidth(activity),
                        drawFeedHeight).setImageAcceptedSize(DensityUtil.dp2px(activity, ScreenUtil.getScreenWidth(activity)),
                        DensityUtil.dp2px(activity, drawFeedHeight))
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK error message goes into failMsg, as in biddingLoad.
                failMsg = message;
                // Failures inside the SDK callback notify but do not append to results.
                if (loadCallback != null) loadCallback.onFail(); else adRequest.getDrawFeedListener().onFail(message);
                loaded = true;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (loadCallback != null) loadCallback.onFail(); else adRequest.getDrawFeedListener().onFail("no ad");
                    loaded = true;
                    return;
                }

                expressAd = ads.get(0);
                price = (int) expressAd.getMediaExtraInfo().get("price");
                state = 1;
                // onLoad goes to the draw feed listener even when a loadCallback was supplied, and
                // it runs before the loaded check.
                adRequest.getDrawFeedListener().onLoad(CsjDrawFeedPosition.this);

                // 首次返回只标记完成，渲染留到展示时
                if (!loaded) {
                    loaded = true;
                    return;
                }

                if (activity == null) {
                    return;
                }

                expressAd.render();
            }
        });

    }

    @Override
    public int getBiddingState() {
        // Uses the legend on the state field: -1 after a biddingLoad failure, 1 after any
        // successful load, 2 once biddingShow runs.
        return state;
    }

    @Override
    public int getBiddingPrice() {
        // Stays -1 until a successful callback parses a price.
        return price;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Reads this.adConfig, which only biddingLoad assigns.
        return SdkEnum.get(adConfig.getSdkType());
    }

    @Override
    public void setBidEcpm(int winEcpm, int secondEcpm, SdkEnum winSdkEnum) {
    }

    @Override
    public String getBiddingFailMsg() {
        // Holds the gate message or the SDK error message from the most recent failure. An empty
        // ad list leaves it unchanged.
        return failMsg;
    }
}
