/*
 * Exposes init and three ad loaders to the app. init hands the config id to AdPositionRegistry and
 * maps its result to onSuccess or onFail. Each loader builds an Events adapter and creates an
 * AdRequest with that adapter as its listener. It stores the request back on the adapter, copies
 * its own extras onto the request and passes it to AdmobManager.load. Events folds the positions'
 * many callback names into one exposure per request, plus click, close and completion.
 */
package adsdk;

import android.app.Activity;
import android.content.Context;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.Position;
import com.ads.admob.bean.RewardPosition;

import adconfig.InteractionRequest;
import adconfig.RewardRequest;
import adconfig.SdkConfig;
import adconfig.SplashRequest;
import admodel.AdInfo;
import model.AdRequest;
import model.RequestListener;
import registry.AdPositionRegistry;
import report.AdReporter;
import result.ResultListener;

/**
 * The SDK's facade for the app: init fetches the platform config; each loadX builds a request for
 * AdmobManager whose listener turns the positions' callbacks into the app listener's calls.
 */
public final class AdSdk {
    private AdSdk() {
    }

    public interface InitListener {
        void onDpSuccess();

        void onSuccess();

        void onFail(String msg);
    }

    public interface SplashListener {
        void onExposure(AdInfo info);

        void onTick(long millisUntilFinished);

        void onDismiss();

        void onClicked();

        void onFail(String msg);
    }

    public interface InteractionListener {
        void onVideoComplete();

        void onExposure(AdInfo info);

        void onClicked();

        void onVideoReady();

        void onDismiss();

        void onFail(String msg);

        void getSDKID(Integer sdkId, String appId);
    }

    public interface RewardListener {
        void onExposure(String orderNo, AdInfo info);

        void onRewardVerify();

        void onClick();

        void onClose();

        void onFail(String msg);

        void onSkippedVideo();

        void getSDKID(Integer sdkId, String appId);

        void onRewardVideoCached(RewardPosition rewardPosition);
    }

    /**
     * The failure text is the exception's message after a fixed prefix, so an exception without a
     * message ends the text in "null".
     */
    public static void init(Context context, SdkConfig config, InitListener listener) {
        AdPositionRegistry.init(context, config.codeId, new ResultListener() {
            @Override
            public void onResult(String message) {
                listener.onSuccess();
            }

            @Override
            public void onError(Exception exception) {
                listener.onFail("初始化失败: " + exception.getMessage());
            }
        });
    }

    /**
     * A splash maps exposure, click and close to onExposure, onClicked and onDismiss; completion
     * falls to the empty default in Events.
     */
    public static void loadSplashAd(SplashRequest request, Activity activity, SplashListener listener) {
        Events events = new Events() {
            @Override
            void exposure(AdInfo info) {
                listener.onExposure(info);
            }

            @Override
            void click() {
                listener.onClicked();
            }

            @Override
            void close() {
                listener.onDismiss();
            }

            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }
        };
        // The chained assignment gives the adapter its request before loading starts, because
        // show() reads request.position and the reward adapter reads the order number.
        AdRequest adRequest = events.request = new AdRequest(activity, request.codeId, events);
        adRequest.container = request.container;
        AdmobManager.load(adRequest);
    }

    public static void loadInteractionAd(InteractionRequest request, Activity activity, InteractionListener listener) {
        Events events = new Events() {
            @Override
            void exposure(AdInfo info) {
                listener.onExposure(info);
            }

            @Override
            void click() {
                listener.onClicked();
            }

            @Override
            void close() {
                listener.onDismiss();
            }

            @Override
            void complete() {
                listener.onVideoComplete();
            }

            // onVideoReady and getSDKID override RequestListener methods directly, so they reach
            // the app without passing through the exposure, click or close mapping.
            @Override
            public void onVideoReady() {
                listener.onVideoReady();
            }

            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }

            @Override
            public void getSDKID(int sdkType, String id) {
                listener.getSDKID(sdkType, id);
            }
        };
        AdRequest adRequest = events.request = new AdRequest(activity, request.codeId, events);
        adRequest.width = request.width;
        AdmobManager.load(adRequest);
    }

    public static void loadRewardVideoAd(RewardRequest request, Activity activity, RewardListener listener) {
        Events events = new Events() {
            // rewarded makes onRewardVerify fire once, even when a position reports both
            // completion and reward or reports completion under several names.
            private boolean rewarded;

            @Override
            void exposure(AdInfo info) {
                // The order number is read at exposure time from the request the adapter was
                // given.
                listener.onExposure(this.request.getOrderNo(), info);
            }

            @Override
            void click() {
                listener.onClick();
            }

            @Override
            void close() {
                listener.onClose();
            }

            @Override
            void complete() {
                if (!rewarded) {
                    rewarded = true;
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onReward() {
                complete();
            }

            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }

            @Override
            public void getSDKID(int sdkType, String id) {
                listener.getSDKID(sdkType, id);
            }
        };
        AdRequest adRequest = events.request = new AdRequest(activity, request.codeId, events);
        adRequest.userId = request.userId;
        adRequest.extra = request.extra;
        AdmobManager.load(adRequest);
    }

    /** Turns the positions' many callbacks into show (once), click, close and completion. */
    private abstract static class Events implements RequestListener {
        AdRequest request;
        /**
         * Set by the first show-like callback, so the app hears exposure once per request however
         * many show names the position calls.
         */
        private boolean exposed;

        abstract void exposure(AdInfo info);

        abstract void click();

        abstract void close();

        void complete() {
        }

        /**
         * Chooses the eCPM: with no position chosen, calcEcpm(0, request); with a non-empty eCPM
         * text, that text; otherwise calcEcpm of the bidding price. A winner with eCPM "" and
         * bidding price 1200 gives AdReporter.calcEcpm(1200, request).
         */
        private void show() {
            if (!exposed) {
                exposed = true;
                Position position = request.position;
                String ecpm = position == null ? AdReporter.calcEcpm(0, request)
                        : !position.eCPM.isEmpty() ? position.eCPM : AdReporter.calcEcpm(position.getBiddingPrice(), request);
                exposure(new AdInfo(ecpm));
            }
        }

        @Override
        public void onShow() {
            show();
        }

        @Override
        public void onPlay() {
            show();
        }

        @Override
        public void onStartPlay() {
            show();
        }

        @Override
        public void onExposure(Position position) {
            show();
        }

        /**
         * Click and close are not deduplicated, unlike exposure: every click or close name a
         * position calls reaches the app listener again.
         */
        @Override
        public void onClick() {
            click();
        }

        @Override
        public void onClicked() {
            click();
        }

        @Override
        public void onClose() {
            close();
        }

        @Override
        public void onClose(boolean rewarded) {
            close();
        }

        @Override
        public void onDismiss() {
            close();
        }

        @Override
        public void onFinish() {
            close();
        }

        @Override
        public void onComplete() {
            complete();
        }

        @Override
        public void onViewCompletion() {
            complete();
        }

        @Override
        public void onVideoComplete() {
            complete();
        }
    }
}
