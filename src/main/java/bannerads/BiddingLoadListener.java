/*
 * Receives the Ks SDK's banner load result for the request started by KsBannerPosition.biddingLoad
 * and turns it into bidding state on that position. On success it builds the ad view with a
 * BiddingInteractionListener attached and marks the bid won at a computed price. On failure it
 * marks the bid lost. Either way it then tells AdBiddingHelper the bid is done, using the parallel
 * call when bidding mode is 1 and the serial call otherwise, and reports the outcome.
 */
package bannerads;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;

public class BiddingLoadListener implements KsLoadManager.BannerAdListener {
    public final KsBannerPosition position;
    public final PositionConfig requestInfo;
    public final AdRequest request;
    public final Activity activity;
    public final String tag;
    public final String cacheKey;

    @Override
    public void onBannerAdLoad(@Nullable KsBannerAd ksBannerAd) {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onBannerAdLoad");
        // A null ad fails the bid as an SDK error does.
        if (null == ksBannerAd) {
            onError(-1, "数据为空");
            return;
        }
        KsAdVideoPlayConfig videoPlayConfig = (new KsAdVideoPlayConfig.Builder()).build();
        // Sound is on only when getMute() returns 0; any other value, such as 1, plays the video
        // muted.
        videoPlayConfig.setVideoSoundEnable(request.getMute() == 0);
        View adView = ksBannerAd.getView(activity, new BiddingInteractionListener(this), videoPlayConfig);
        this.position.adView = adView;
        // State and price are written before AdBiddingHelper is notified below, so the position
        // already holds them when the helper learns the bid finished.
        position.state = 1;
        // The SDK's raw eCPM goes through AdReporter.calculatePrice together with the request and
        // config, and the result replaces the position's starting price of -1.
        position.price = AdReporter.calculatePrice(ksBannerAd.getECPM(), request,requestInfo);
        AdReporter.recordBidPrice("KsBanner", this.position.price, requestInfo,request);

        if (requestInfo.getBiddingMode() == 1) {
            AdBiddingHelper.onParallelBiddingDone(request);
        } else {
            AdBiddingHelper.onSerialBiddingDone(request);
        }

        AdReporter.report(request,position.adUnitId, position.price,
                position.requestTime, activity, tag,
                requestInfo.getSdkType(),
                "2","",cacheKey, request.getExtra(), requestInfo.getCodeId());
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onError=" + code + ":" + msg);
        // Index 4 keeps only the first failure message; a later error still sets state -1,
        // notifies the helper again and sends another code 7 report.
        if(!position.callbackFlags[4]) {
            position.callbackFlags[4] = true;
            position.failMsg = code + ":" + msg;
        }
        position.state = -1;
        if(requestInfo.getBiddingMode() == 1) {
            AdBiddingHelper.onParallelBiddingDone(request);
        } else {
            AdBiddingHelper.onSerialBiddingDone(request);
        }

        AdReporter.report(request,position.adUnitId, position.price,
                position.requestTime, activity, tag,
                requestInfo.getSdkType(),
                "7",code + ":" + msg,cacheKey, request.getExtra(), requestInfo.getCodeId());
    }

    public BiddingLoadListener(KsBannerPosition position, PositionConfig requestInfo, AdRequest request, Activity activity, String tag, String cacheKey) {
        this.position = position;
        this.requestInfo = requestInfo;
        this.request = request;
        this.activity = activity;
        this.tag = tag;
        this.cacheKey = cacheKey;
    }
}
