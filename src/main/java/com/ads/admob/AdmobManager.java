/*
 * Turns an app's ad request into network ad positions and hands them to the bidding helper. load
 * reads the code id's config from the registry and calls create for each config entry, which maps
 * an ad type and a network to a position class. It then passes the surviving configs and
 * positions, in the same order, to AdBiddingHelper.run. SHOWS_ITSELF lists the position classes
 * whose loading already shows the ad, and handlerMain posts work to the UI thread. Orientation and
 * NativeShowListener are the values and callbacks the app passes in.
 */
package com.ads.admob;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bidding.AdBiddingHelper;
import core.AppHolder;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

/**
 * The entry of every ad load: makes one position per config entry of the request's ad code id and
 * runs them through the bidding helper.
 */
public final class AdmobManager {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static Handler handlerMain = new Handler(Looper.getMainLooper());

    /** Position classes whose load shows the ad by itself, so a waterfall does not show it again. */
    public static final Set<Class<?>> SHOWS_ITSELF = new HashSet<>();

    static {
        SHOWS_ITSELF.add(bannerads.KsBannerPosition.class);
        SHOWS_ITSELF.add(ads.mintegral.MintegralSplashPosition.class);
        // Three other classes are also named InterstitialPosition, in ads.topon, app.bidding and
        // app.ads.ym; only the app.ads one is listed here.
        SHOWS_ITSELF.add(app.ads.InterstitialPosition.class);
        SHOWS_ITSELF.add(app.ads.SplashPosition.class);
        SHOWS_ITSELF.add(app.splash.OctopusSplash.class);
    }

    private AdmobManager() {
    }

    /**
     * Values for AdRequest.orientation, whose default is VIDEO_VERTICAL.
     */
    public static final class Orientation {
        public static final int VIDEO_VERTICAL = 1;
        public static final int VIDEO_HORIZONTAL = 2;

        private Orientation() {
        }
    }

    /** Events of a native ad that the app bound with NativePosition.showNative. */
    public interface NativeShowListener {
        /**
         * Every callback has an empty default body, so a listener overrides only the events it
         * needs.
         */
        default void onExposure(Position position) { }

        default void onClicked() { }

        default void onVideoLoaded(int duration) { }

        default void onVideoStart() { }

        default void onVideoPause() { }

        default void onVideoResume() { }

        default void onVideoCompleted() { }
    }

    /** Loads request's ad code id: its positions by waterfall or bidding, as its config says. */
    public static void load(AdRequest request) {
        // Comes first so AppHolder holds this request's application context before any position is
        // made; a null context throws here.
        AppHolder.getInstance().setContext(request.getContext());
        // A code id with no config gives null; the loop then runs over an empty list, so
        // code.adType is never read and the request fails below.
        AdPositionRegistry.CodeConfig code = AdPositionRegistry.getCodeConfig(request.getCodeId());
        List<PositionConfig> configs = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        for (PositionConfig config : code == null ? new ArrayList<PositionConfig>() : code.positions) {
            // Example: for a banner code with sdkTypes 1, 99 and 4, sdkType 1 is TYPE_CSJ but has
            // no banner case, 99 is no network, and 4 gives a KsBannerPosition, so one entry
            // remains.
            Position position = create(code.adType, SdkEnum.get(config.getSdkType()), config.getSdkType());
            if (position == null) {
                Log.d(AdmobTag.QbManagerHolder_p, "no " + code.adType + " position for sdkType " + config.getSdkType());
                continue;
            }
            // Both lists grow together, so configs.get(i) is always the config of
            // positions.get(i); an entry without a position class is dropped from both.
            configs.add(config);
            positions.add(position);
        }
        // Also reached when every entry was dropped; the app's listener gets onFail with the code
        // id in its message, and nothing loads.
        if (positions.isEmpty()) {
            request.listener.onFail("广告位" + request.getCodeId() + "没有配置");
            return;
        }
        AdBiddingHelper.run(request, code.adType, code.bidding, configs, positions);
    }

    /** The position class of an ad type on a network, or null when there is none. */
    static Position create(String adType, SdkEnum sdk, int sdkType) {
        // An unknown sdkType arrives here as null, because SdkEnum.get returns null for it.
        if (sdk == null) {
            return null;
        }
        // The key joins adType and the enum constant's name, so feed with sdkType 3 gives
        // feed/TYPE_GDT2; matching is exact and case-sensitive, and a null adType becomes the text
        // null and falls to default.
        switch (adType + "/" + sdk) {
            case "reward/TYPE_CSJ":
                return new ad.csj.CsjRewardPosition();
            case "interstitial/TYPE_CSJ":
                return new ad.csj.CsjInterstitialPosition();
            case "feed/TYPE_CSJ":
                return new ad.csj.CsjFeedPosition();
            case "draw/TYPE_CSJ":
                return new ad.csj.CsjDrawFeedPosition();
            case "banner/TYPE_KS":
            case "banner/TYPE_KS2":
                return new bannerads.KsBannerPosition();
            case "feed/TYPE_KS":
            case "feed/TYPE_KS2":
                return new bannerads.KsFeedPosition();
            case "banner/TYPE_Mintegral":
                return new ads.mintegral.MintegralBannerAdapter();
            case "interstitial/TYPE_Mintegral":
                return new ads.mintegral.MintegralInterstitialAdapter();
            case "reward/TYPE_Mintegral":
                return new ads.mintegral.MintegralRewardPosition();
            case "splash/TYPE_Mintegral":
                return new ads.mintegral.MintegralSplashPosition();
            case "interstitial/TYPE_TopOn":
                return new ads.topon.InterstitialPosition();
            case "reward/TYPE_TopOn":
                return new ads.topon.RewardVideoPosition();
            case "interstitial/TYPE_Zk":
                return new app.ads.InterstitialPosition();
            case "splash/TYPE_Zk":
                return new app.ads.SplashPosition();
            case "reward/TYPE_Zk":
                return new app.ads.RewardVideoPosition();
            case "feed/TYPE_BD":
                return new ads.bidding.BaiduFeedPosition();
            case "interstitial/TYPE_BD":
                return new ads.bidding.BaiduInterstitialPosition();
            case "reward/TYPE_BD":
                return new ads.bidding.BdRewardVideoPosition();
            case "splash/TYPE_BD":
                return new ads.bidding.BdSplashPosition();
            case "feed/TYPE_GDT":
            case "feed/TYPE_GDT2":
                // The GDT classes are the only ones given sdkType, so GDT and GDT2 entries build
                // the same class with different numbers.
                return new ads.gdtnative.GdtFeedPosition(sdkType);
            case "native/TYPE_GDT":
            case "native/TYPE_GDT2":
                return new ads.gdtnative.GdtNativePosition(sdkType);
            case "feed/TYPE_SigMob":
                return new nativead.SigmobFeedPosition();
            case "splash/TYPE_Octopus":
                return new app.splash.OctopusSplash();
            case "feed/TYPE_Alliance":
                return new app.feed.FeedAdPosition();
            case "feed/TYPE_BeiZi":
                return new app.bidding.NativeFeedPosition();
            case "interstitial/TYPE_BeiZi":
                return new app.bidding.InterstitialPosition();
            case "interstitial/TYPE_Ym":
                return new app.ads.ym.InterstitialPosition();
            case "reward/TYPE_Ym":
                return new app.ads.ym.RewardVideoPosition();
            case "splash/TYPE_Ym":
                return new app.ads.ym.YmSplashAdapter();
            // Any pairing without a case, such as banner/TYPE_CSJ, has no position, and load logs
            // and skips it.
            default:
                return null;
        }
    }
}
