/*
 * Loads and shows an interstitial ad through the SDK's ATInterstitial object for one ad position,
 * in two flows. biddingLoad resolves a bid config and runs four checks in order: load id present,
 * placement initialized, request limit, show limit. It records the outcome in biddingState and
 * biddingFailMsg and tells AdBiddingHelper either the bid result or to go to the next layer;
 * biddingShow then shows the loaded ad. load is the non-bidding path: its early failures add 1 to
 * the caller's errorCodes and end in the LoadCallback or the request's interstitial listener. Both
 * flows replace interstitialAd with a new object and forward click, show and close events to the
 * request's listener.
 */
package ads.topon;

import android.app.Activity;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

/**
 * 插屏广告
 */
public class InterstitialPosition extends Position {

    /**
     * Taken from the config at the start of every biddingLoad or load call, even one that then
     * fails, and passed to each failure report.
     */
    public String placementId;
    /**
     * Replaced by a new SDK object each time a load passes all checks; it is null until then,
     * which biddingShow treats as nothing to show.
     */
    public ATInterstitial interstitialAd;
    public boolean[] stepFlags = new boolean[6];

    /**
     * Set to false, together with shown and expired, whenever a load in either flow reaches the
     * SDK.
     */
    public boolean loading;
    public boolean shown;
    public boolean expired;
    /**
     * Set in biddingLoad once the load id is known to be non-empty, then used as the time for the
     * limit checks and failure reports; load uses its own local time and leaves this field as it
     * was.
     */
    public Date requestTime;

    /**
     * Null until a load passes the request-limit check; after that each such load gets a new map
     * handed to checkShowLimit, so entries from an earlier load do not carry over.
     */
    public ConcurrentHashMap<String, Object> extras = null;

    /**
     * The config chosen by biddingLoad; getBiddingSdkEnum reads its sdk type, so biddingLoad must
     * have run first.
     */
    public PositionConfig bidConfig;
    /**
     * 0 before any bidding attempt and while one loads, -1 once a bidding attempt fails, 2 once
     * biddingShow is called.
     */
    public int biddingState = 0;
    /**
     * Starts at -1 and is passed as the price argument of every failure report in both flows.
     */
    public int biddingPrice = -1;
    /**
     * Empty until a bidding attempt fails, and again once a later attempt goes to the SDK. A failure
     * sets the user-facing reason or the SDK's "code:desc" text.
     */
    public String biddingFailMsg = "";

    /**
     * Java already sets new boolean fields and array elements to false, so these assignments leave
     * the same state the fields would have without them.
     */
    public InterstitialPosition() {
        stepFlags[0] = false;
        stepFlags[1] = false;
        stepFlags[2] = false;
        stepFlags[3] = false;
        stepFlags[4] = false;
        stepFlags[5] = false;
        loading = false;
        shown = false;
        expired = false;
    }
    
    ////////////////Bidding Version//////////////////////////////////////////////////////////////
    @Override
    public void setBidEcpm(int price, int mode, SdkEnum bidSdk) {
    }

    @Override
    public int getBiddingPrice() {
        return biddingPrice;
    }

    @Override
    public SdkEnum getBiddingSdkEnum() {
        // Throws NullPointerException if called before biddingLoad has stored bidConfig.
        return SdkEnum.get(bidConfig.getSdkType());
    }

    @Override
    public int getBiddingState() {
        return biddingState;
    }

    @Override
    public String getBiddingFailMsg() {
        return biddingFailMsg;
    }

    @Override
    public void biddingLoad(AdRequest adRequest, PositionConfig bidConfig) {
        adRequest.getProcessId();
        String requestId = adRequest.getRequestId();
        String showScene = adRequest.getShowScene();
        Activity activity = adRequest.getContext();

        // AdReporter picks the config actually used from the request, the bid config passed in and
        // this position; every later step reads this result rather than the bidConfig parameter.
        PositionConfig config = AdReporter.resolveBidConfig(adRequest, bidConfig, this);
        this.placementId = config.getPlacementId();
        this.sdkType = config.getSdkType();
        this.bidConfig = config;

        // The first failing check returns. Each failure sets biddingState to -1 and a message,
        // then notifies the bid result when bid mode is 1 and asks for the next layer otherwise.
        // Only this empty load id case sends no failure report and leaves requestTime untouched.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                    + "___loadInterstitial_TopOnInteraction_该类型代码位ID没有申请，请联系管理员");
            biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
            biddingState = -1;
            if (1 == config.getBidMode()) {
                AdBiddingHelper.notifyBidResult(adRequest);
            } else {
                AdBiddingHelper.notifyNextLayer(adRequest);
            }
            return;
        } else {
            requestTime = new Date();
            // The placement counts as initialized only if the registry's set of initialized ids
            // for this activity contains the config's placement id.
            if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPlacementId())) {
                Log.d(AdmobTag.QbManagerHolder_p,
                        "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
                biddingFailMsg = "请求失败，未初始化";
                biddingState = -1;
                if (1 == config.getBidMode()) {
                    AdBiddingHelper.notifyBidResult(adRequest);
                } else {
                    AdBiddingHelper.notifyNextLayer(adRequest);
                }
                // Reported with the same "7" argument that the two limit failures below also use.
                AdReporter.reportFail(adRequest, placementId, biddingPrice, requestTime, activity, showScene,
                        config.getSdkType(), "7", "请求失败，未初始化", requestId, adRequest.getReportParam(),
                        config.getLoadId());
                return;
            } else {
                // -1 means the request may go ahead; any other value is the wait figure placed
                // into the message, so a result of 30 yields a message with 30 in it.
                int typeResult = AdReporter.checkRequestLimit(activity, config, requestTime);
                if (-1 != typeResult) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                            + "___loadInterstitial_TopOnInteraction_超过请求次数，请" + typeResult + "秒后再试");
                    biddingFailMsg = "超过请求次数，请" + typeResult + "秒后再试";
                    biddingState = -1;
                    if (1 == config.getBidMode()) {
                        AdBiddingHelper.notifyBidResult(adRequest);
                    } else {
                        AdBiddingHelper.notifyNextLayer(adRequest);
                    }
                    AdReporter.reportFail(adRequest, placementId, biddingPrice, requestTime, activity, showScene,
                            config.getSdkType(), "7", "超过请求次数，请" + typeResult + "秒后再试",
                            requestId, adRequest.getReportParam(), config.getLoadId());
                    return;
                } else {
                    // A fresh map is made just before the show-limit check so checkShowLimit can
                    // fill it for this load only.
                    extras = new ConcurrentHashMap<>();
                    // Uses the same convention as the request limit: -1 allows the load, anything
                    // else is the figure put into the message.
                    typeResult = AdReporter.checkShowLimit(activity, config, requestTime, extras);
                    if (-1 != typeResult) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                + "___loadInterstitial_TopOnInteraction_超过展现次数，请" + typeResult + "秒后再试");
                        biddingFailMsg = "超过展现次数，请" + typeResult + "秒后再试";
                        biddingState = -1;
                        if (1 == config.getBidMode()) {
                            AdBiddingHelper.notifyBidResult(adRequest);
                        } else {
                            AdBiddingHelper.notifyNextLayer(adRequest);
                        }
                        AdReporter.reportFail(adRequest, placementId, biddingPrice, requestTime, activity, showScene,
                                config.getSdkType(), "7", "超过展现次数，请" + typeResult + "秒后再试",
                                requestId, adRequest.getReportParam(), config.getLoadId());
                        return;
                    } else {
                        // Reached only after every check passed; the sdk type and request id go to
                        // the request's interstitial listener before the ad object is made.
                        adRequest.getInterstitialCallback().getSDKID(config.getSdkType(), requestId);

                        // The status flags and the bid's state are reset before the new ad object
                        // replaces the old one, so they describe the new load.
                        shown = false;
                        expired = false;
                        loading = false;
                        biddingState = 0;
                        biddingFailMsg = "";

                        String loadId = config.getLoadId();
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                + "___TopOnInteraction_TbAppTest_loadId=" + loadId);

                        // Created with the activity and the load id, not the placement id; the
                        // previous object is dropped from this field, so biddingShow sees only the
                        // newest ad.
                        interstitialAd = new ATInterstitial(activity, loadId);
                        interstitialAd.setAdListener(new ATInterstitialListener() {
                            @Override
                            public void onInterstitialAdLoaded() {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                        + "___loadInterstitial_TopOnInteraction_onAdLoaded");
                                // A successful load always notifies the bid result, whatever the
                                // bid mode, and leaves biddingState at the 0 set above.
                                AdBiddingHelper.notifyBidResult(adRequest);
                            }

                            @Override
                            public void onInterstitialAdLoadFail(AdError adError) {
                                // The failure text joins the SDK code and description with a
                                // colon, so code 2 with description "timeout" gives "2:timeout".
                                final String reason = adError.getCode() + ":" + adError.getDesc();
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                        + "___loadInterstitial_TopOnInteraction_onError:reason=" + reason);
                                biddingState = -1;
                                biddingFailMsg = reason;
                                // Same mode split as the early checks, but nothing is reported to
                                // AdReporter for an SDK load failure.
                                if (1 == config.getBidMode()) {
                                    AdBiddingHelper.notifyBidResult(adRequest);
                                } else {
                                    AdBiddingHelper.notifyNextLayer(adRequest);
                                }
                            }

                            @Override
                            public void onInterstitialAdClicked(ATAdInfo entity) {
                                // Click, show and close go straight to the request's interstitial
                                // listener in both flows.
                                adRequest.getInterstitialCallback().onClick();
                            }

                            @Override
                            public void onInterstitialAdShow(ATAdInfo entity) {
                                adRequest.getInterstitialCallback().onShow();
                            }

                            @Override
                            public void onInterstitialAdClose(ATAdInfo entity) {
                                adRequest.getInterstitialCallback().onClose();
                            }

                            // Video start, end and error events are received but not forwarded.
                            @Override
                            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                            }

                            @Override
                            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                            }

                            @Override
                            public void onInterstitialAdVideoError(AdError adError) {
                            }
                        });
                        // The result arrives later through the listener above; this method returns
                        // before it does.
                        interstitialAd.load();
                    }
                }
            }
        }
    }

    @Override
    public void biddingShow(Activity activity) {
        // The state becomes 2 before the null and readiness checks, so it is 2 even when nothing
        // is shown.
        biddingState = 2;
        if (null == interstitialAd) {
            return;
        }
        // When the SDK reports the ad not ready the call does nothing, and no listener is told.
        if (interstitialAd.isAdReady()) {
            interstitialAd.show(activity);
        }
    }

    ////////////////Party Version///////////////////////////////////////////////////////////////
    @Override
    public void load(AdRequest adRequest, AdBiddingHelper.LoadCallback callback, Vector<Integer> errorCodes) {
        adRequest.getProcessId();
        final String requestId = adRequest.getRequestId();
        final String showScene = adRequest.getShowScene();
        Activity activity = adRequest.getContext();

        // Unlike biddingLoad, this path uses the request's own position config and does not touch
        // biddingState, biddingFailMsg or bidConfig.
        final PositionConfig config = adRequest.getPositionConfig();
        this.placementId = config.getPlacementId();
        this.sdkType = config.getSdkType();

        // An empty load id adds 1 to errorCodes and calls onFinish when a callback is given, or the
        // listener's onFail without one. Nothing is reported.
        if (config.getLoadId().isEmpty()) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                    + "___loadInterstitial_TopOnInteraction_该类型代码位ID没有申请，请联系管理员");
            errorCodes.add(1);
            if (null != callback) {
                callback.onFinish();
            } else {
                adRequest.getInterstitialCallback().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        } else {
            // A local time is used here instead of requestTime; the field keeps whatever
            // biddingLoad last stored.
            Date loadTime = new Date();
            if (!AdPositionRegistry.getInitializedIds(activity).contains(config.getPlacementId())) {
                Log.d(AdmobTag.QbManagerHolder_p,
                        "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
                // Each failure before the SDK call adds one more 1 to errorCodes; an SDK load
                // failure later adds nothing.
                errorCodes.add(1);
                if (null != callback) {
                    // With a callback only onFinish runs, so the failure text reaches no listener
                    // and appears only in the log and the report; without one, the listener's
                    // onFail gets it.
                    callback.onFinish();
                } else {
                    adRequest.getInterstitialCallback().onFail("请求失败，未初始化");
                }
                // The price argument is the field's current value, -1 from construction if it was
                // never changed.
                AdReporter.reportFail(adRequest, placementId, biddingPrice, loadTime, activity, showScene,
                        config.getSdkType(), "7", "请求失败，未初始化", requestId, adRequest.getReportParam(),
                        config.getLoadId());
                return;
            } else {
                // Same -1-means-allowed result as in biddingLoad, with the same figure placed into
                // the message.
                int typeResult = AdReporter.checkRequestLimit(activity, config, loadTime);
                if (-1 != typeResult) {
                    Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                            + "___loadInterstitial_TopOnInteraction_超过请求次数，请" + typeResult + "秒后再试");
                    errorCodes.add(1);
                    if (null != callback) {
                        callback.onFinish();
                    } else {
                        adRequest.getInterstitialCallback().onFail("超过请求次数，请" + typeResult + "秒后再试");
                    }
                    AdReporter.reportFail(adRequest, placementId, biddingPrice, loadTime, activity, showScene,
                            config.getSdkType(), "7", "超过请求次数，请" + typeResult + "秒后再试",
                            requestId, adRequest.getReportParam(), config.getLoadId());
                    return;
                } else {
                    // Replaced before the show-limit check, as in biddingLoad.
                    extras = new ConcurrentHashMap<>();
                    typeResult = AdReporter.checkShowLimit(activity, config, loadTime, extras);
                    if (-1 != typeResult) {
                        Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                + "___loadInterstitial_TopOnInteraction_超过展现次数，请" + typeResult + "秒后再试");
                        errorCodes.add(1);
                        if (null != callback) {
                            callback.onFinish();
                        } else {
                            adRequest.getInterstitialCallback().onFail("超过展现次数，请" + typeResult + "秒后再试");
                        }
                        AdReporter.reportFail(adRequest, placementId, biddingPrice, loadTime, activity, showScene,
                                config.getSdkType(), "7", "超过展现次数，请" + typeResult + "秒后再试", requestId,
                                adRequest.getReportParam(), config.getLoadId());
                        return;
                    } else {
                        // Reached only when all four checks pass.
                        adRequest.getInterstitialCallback().getSDKID(config.getSdkType(), requestId);

                        // Only the three status flags are reset on this path; the bidding fields
                        // keep their values.
                        shown = false;
                        expired = false;
                        loading = false;

                        String loadId = config.getLoadId();

                        // Replaces any ad object left by either flow, so a later biddingShow acts
                        // on this one.
                        interstitialAd = new ATInterstitial(activity, loadId);
                        interstitialAd.setAdListener(new ATInterstitialListener() {
                            @Override
                            public void onInterstitialAdLoaded() {
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                        + "___loadInterstitial_TopOnInteraction_onAdLoaded");
                                // Success goes to the callback when one is given, otherwise to the listener.
                                if (null != callback) {
                                    callback.onFinish();
                                }
                                // The two tests make the branches exclusive, so exactly one of
                                // onFinish and onSuccess runs per successful load.
                                if (null == callback) adRequest.getInterstitialCallback().onSuccess();
                            }

                            @Override
                            public void onInterstitialAdLoadFail(AdError adError) {
                                // Same "code:desc" text as in biddingLoad; with a callback it is
                                // only logged, since onFinish takes no message.
                                final String reason = adError.getCode() + ":" + adError.getDesc();
                                Log.d(AdmobTag.QbManagerHolder_p, "___" + android.os.Process.myPid()
                                        + "___loadInterstitial_TopOnInteraction_onError:reason=" + reason);
                                if (null != callback) callback.onFinish(); else adRequest.getInterstitialCallback().onFail(reason);
                            }

                            @Override
                            public void onInterstitialAdClicked(ATAdInfo entity) {
                                // Events are forwarded to the request's listener even when a
                                // LoadCallback was given.
                                adRequest.getInterstitialCallback().onClick();
                            }

                            @Override
                            public void onInterstitialAdShow(ATAdInfo entity) {
                                adRequest.getInterstitialCallback().onShow();
                            }

                            @Override
                            public void onInterstitialAdClose(ATAdInfo entity) {
                                adRequest.getInterstitialCallback().onClose();
                            }

                            // Video events are ignored in this flow as well.
                            @Override
                            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                            }

                            @Override
                            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                            }

                            @Override
                            public void onInterstitialAdVideoError(AdError adError) {
                            }
                        });
                        // Returns at once; errorCodes is not changed by the outcome of this SDK
                        // load.
                        interstitialAd.load();
                    }
                }
            }
        }
    }
}
