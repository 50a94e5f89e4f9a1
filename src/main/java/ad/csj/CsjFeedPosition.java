/*
 * Loads one feed ad from TTAdSdk for a position and later places the ad's view into a container.
 * Per position, it chooses between a self-rendered feed ad (feed type 1, TTFeedAd) and a native
 * express ad. As in the draw feed position, biddingLoad and load check the code ID,
 * initialization, request limit and show limit in that order before requesting. biddingLoad
 * records state, price and failMsg for the bidding getters, while load notifies a LoadCallback or
 * the feed listener. biddingShow looks the feed type up again, so the registry must return the
 * same type at load and show time.
 */
package ad.csj;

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
import com.ads.admob.utils.DensityUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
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

public class CsjFeedPosition extends Position implements FeedPosition {
    public String unitId;
    public PositionConfig adConfig;
    /**
     * Declared but never read or written by any method here.
     */
    public boolean[] flags = new boolean[]{false, false, false, false, false, false};
    /**
     * Reset to false before each SDK request and set true by the first callback. A success
     * callback reaches render only if loaded was already true when it ran.
     */
    public boolean loaded = false;
    public Date requestTime;
    public ConcurrentHashMap<String, Object> extras = null;
    /**
     * Filled only on the express branch (feed type other than 1).
     */
    public TTNativeExpressAd expressAd;
    /**
     * Filled only on the feed type 1 branch. biddingShow picks between this field and expressAd
     * using the same type lookup.
     */
    public TTFeedAd feedAd;

    /**
     * The container that currently holds view. showFeed removes view from it before adding view to
     * a new container.
     */
    public ViewGroup container;
    /**
     * Taken from whichever ad type loaded last. showFeed does nothing while this is null.
     */
    public View view;

    public int state = 0;                  // -1: 失败  0: 初始状态   1：请求完毕 2：展示
    public int price = -1;                 // -1：失败  >0：有效价格
    public String failMsg = "";            // 失败原因描述

    @Override
    public void biddingLoad(final AdRequest adRequest, PositionConfig positionConfig) {

        adRequest.getMode();
        String requestId = adRequest.getRequestId();
        String sessionId = adRequest.getSessionId();
        final Activity activity = adRequest.getContext();

        // Everything below uses the resolved config, not the positionConfig argument. It is stored
        // in this.adConfig so that getBiddingSdkEnum can read it.
        final PositionConfig adConfig  = AdReporter.resolveConfig(adRequest, positionConfig, CsjFeedPosition.this);
        this.unitId = adConfig.getPositionId();
        sdkType = adConfig.getSdkType();
        this.adConfig = adConfig;

        // An empty code ID fails before requestTime is set and sends no report. Load mode 1 goes
        // to the bidding helper, and any other mode to the waterfall helper.
        if (adConfig.getCodeId().isEmpty()) {
            final String errorMessage = "该类型代码位ID没有申请，请联系管理员";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
            failMsg = errorMessage;
            state = -1;
            if (adConfig.getLoadMode() == 1) {
                AdBiddingHelper.onBiddingFail(adRequest);
            } else {
                AdBiddingHelper.onWaterfallFail(adRequest);
            }
            return;
        }

        // One timestamp is shared by both limit checks and by every failure report.
        requestTime = new Date();
        // A position missing from the initialized IDs is reported with code "7", the same code
        // used for both limit failures.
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
        // -1 means the request is allowed. Any other value is the wait in seconds, so 30 produces
        // the message with 30 in it.
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过请求次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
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
        // Checks the show limit with the same requestTime. The extras map is recreated on each
        // attempt, so earlier entries do not leak into this check.
        waitSeconds = AdReporter.checkShowLimit(activity, adConfig, requestTime, extras);
        if (-1 != waitSeconds) {
            // 不能再请求了
            final String errorMessage = "超过展现次数，请" + waitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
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
        // Feed type 1 requests a self-rendered TTFeedAd. Every other value requests a native
        // express ad. Both branches ask for a single ad.
        if (AdPositionRegistry.getFeedType(activity, unitId) == 1) {
            // On this path the type 1 slot sets only an image size, converted through dp2px. For
            // example, a request width of 0 passes 0 through the conversion.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.getCodeId())
                    .setAdCount(1)
                    .setImageAcceptedSize(DensityUtil.dp2px(activity, adRequest.getWidth()),
                            DensityUtil.dp2px(activity, adRequest.getHeight()))
                    .build();
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    failMsg = message;
                    state = -1;
                    loaded = true;
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // A null or empty list marks a failed bid but keeps the previous failMsg.
                    if (ads == null || ads.size() == 0) {
                        state = -1;
                        loaded = true;
                        return;
                    }

                    feedAd = ads.get(0);
                    // The view is captured right away so that showFeed can place it later, even
                    // before any render.
                    view = feedAd.getAdView();
                    // The "price" entry is unboxed by the cast, so it has to be an Integer.
                    price = (int)feedAd.getMediaExtraInfo().get("price");
                    state = 1;

                    // 首次返回只标记完成，渲染留到展示时
                    if (!loaded) {
                        loaded = true;
                        return;
                    }

                    // The activity check only prevents the render. The ad, view, price and state
                    // are already stored.
                    if (activity == null) {
                        return;
                    }

                    feedAd.render();
                }
            });
        } else {
            // The express slot sets both the express view size (unconverted) and the image size
            // (through dp2px) from the request's width and height.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.getCodeId())
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adRequest.getWidth(), adRequest.getHeight())
                    .setImageAcceptedSize(DensityUtil.dp2px(activity, adRequest.getWidth()),
                            DensityUtil.dp2px(activity, adRequest.getHeight()))
                    .build();
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // An error marks completion and a failed bid.
                    failMsg = message;
                    state = -1;
                    loaded = true;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        state = -1;
                        loaded = true;
                        return;
                    }

                    expressAd = ads.get(0);
                    // For express ads the view comes from getExpressAdView rather than getAdView.
                    view = expressAd.getExpressAdView();
                    price = (int) expressAd.getMediaExtraInfo().get("price");
                    state = 1;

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
    }

    @Override
    public void biddingShow(Activity activity) {
        // state becomes 2 before the null checks, even when no ad of the chosen type was stored.
        state = 2;
        // Repeats the feed type lookup from load time. If the registry now returned another type,
        // the other ad field would be checked, and it is null when that type never loaded.
        if (AdPositionRegistry.getFeedType(activity, unitId) == 1) {
            if (feedAd == null) {
                return;
            }
            feedAd.render();
        } else {
            if (expressAd == null) {
                return;
            }
            expressAd.render();
        }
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getFeedListener().onFail(errorMessage);
            }
            return;
        }

        // Local timestamp. The requestTime field is not changed on this path.
        Date requestTime = new Date();
        // The not-initialized branch reports the failure but does not append to results.
        if (!AdPositionRegistry.getInitializedIds(activity).contains(adConfig.getPositionId())) {
            // This gate reports the failure but, unlike the limit checks, does not append 1 to
            // results.
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                final String errorMessage = "请求失败，未初始化";
                adRequest.getFeedListener().onFail(errorMessage);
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
            // Limit failures append 1 to results, then notify.
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getFeedListener().onFail(errorMessage);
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
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_CsjFeed_" + errorMessage);
            results.add(1);
            if (loadCallback != null) {
                loadCallback.onFail();
            } else {
                adRequest.getFeedListener().onFail(errorMessage);
            }
            AdReporter.reportFail(adRequest, unitId, price, requestTime, activity, sessionId, adConfig.getSdkType(),
                    "7", errorMessage, requestId, adRequest.getScene(), adConfig.getCodeId());
            return;
        }

        // Reset so that the first SDK callback stores the ad without rendering it.
        loaded = false;
        if (AdPositionRegistry.getFeedType(activity, unitId) == 1) {
            // Unlike biddingLoad's type 1 slot, this one also sets the express view size.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.getCodeId())
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adRequest.getWidth(), adRequest.getHeight())
                    .setImageAcceptedSize(DensityUtil.dp2px(activity, adRequest.getWidth()),
                            DensityUtil.dp2px(activity, adRequest.getHeight()))
                    .build();
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK error message goes into failMsg, as in biddingLoad.
                    failMsg = message;
                    // SDK-side failures notify but never append to results.
                    if (loadCallback != null) loadCallback.onFail(); else adRequest.getFeedListener().onFail(message);
                    loaded = true;
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (loadCallback != null) loadCallback.onFail(); else adRequest.getFeedListener().onFail("no ad");
                        loaded = true;
                        return;
                    }

                    feedAd = ads.get(0);
                    view = feedAd.getAdView();
                    price = (int)feedAd.getMediaExtraInfo().get("price");
                    state = 1;
                    // onLoad always goes to the feed listener, even when a loadCallback exists,
                    // and it fires before the loaded check.
                    adRequest.getFeedListener().onLoad(CsjFeedPosition.this);

                    // 首次返回只标记完成，渲染留到展示时
                    if (!loaded) {
                        loaded = true;
                        return;
                    }

                    if (activity == null) {
                        return;
                    }

                    feedAd.render();
                }
            });
        } else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.getCodeId())
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adRequest.getWidth(), adRequest.getHeight())
                    .setImageAcceptedSize(DensityUtil.dp2px(activity, adRequest.getWidth()),
                            DensityUtil.dp2px(activity, adRequest.getHeight()))
                    .build();
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    failMsg = message;
                    // Same failure handling as the type 1 branch: the SDK message is stored in
                    // failMsg and no result is appended.
                    if (loadCallback != null) loadCallback.onFail(); else adRequest.getFeedListener().onFail(message);
                    loaded = true;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (loadCallback != null) loadCallback.onFail(); else adRequest.getFeedListener().onFail("no ad");
                        loaded = true;
                        return;
                    }

                    expressAd = ads.get(0);
                    view = expressAd.getExpressAdView();
                    price = (int) expressAd.getMediaExtraInfo().get("price");
                    state = 1;
                    // As with type 1, onLoad is sent to the feed listener before the loaded check.
                    adRequest.getFeedListener().onLoad(CsjFeedPosition.this);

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
    }

    @Override
    public int getBiddingState() {
        // Uses the legend on the state field: -1 after a biddingLoad failure, 1 after any
        // successful load, 2 once biddingShow runs.
        return state;
    }

    @Override
    public int getBiddingPrice() {
        // Stays -1 until a success callback parses a price.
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
        // Holds the gate message or the SDK error from the latest failure. An empty ad list leaves
        // it unchanged.
        return failMsg;
    }


    /////////////////////////////////////////
    // FeedPosition
    /////////////////////////////////////////

    @Override
    public void showFeed(Activity activity, final ViewGroup container) {
        // Showing requires a view captured by a successful load. Without one, the call returns
        // silently.
        if (view != null) {
            // The main-thread handler is created lazily and kept in a shared static on
            // AdmobManager, so later calls reuse it.
            if (AdmobManager.handlerMain == null) {
                AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
            }

            // The view changes are posted to the main looper, so showFeed may be called from any
            // thread.
            AdmobManager.handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // A View can have only one parent, and addView rejects a child that already
                    // has one. The view is therefore detached from the container it was last added
                    // to first.
                    if (CsjFeedPosition.this.container != null) {
                        CsjFeedPosition.this.container.removeView(view);
                    }

                    container.addView(view);
                    // Remembered so that the next showFeed can detach view from this container.
                    CsjFeedPosition.this.container = container;
                }
            });
        }
    }
}
