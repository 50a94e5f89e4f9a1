/*
 * Passes banner events for an ad loaded through the bidding path on to the request's listener and
 * to AdReporter. It reads all of its context from the BiddingLoadListener that created it. Clicks
 * and shows are gated by the position's callbackFlags, so each is reported at most once per
 * position. The first show also stores eCPM on the position and records the exposure.
 */
package bannerads;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsBannerAd;

import report.AdReporter;

public class BiddingInteractionListener implements KsBannerAd.BannerAdInteractionListener {
    public final BiddingLoadListener biddingLoadListener;

    @Override
    public void onAdClicked() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onAdClicked");
        // The listener callback needs both the request's enable flag and a true
        // AdReporter.shouldCallback for its callback type; the report below depends on neither.
        if(biddingLoadListener.request.isCallbackEnabled() && AdReporter.shouldCallback(biddingLoadListener.request.getCallbackType())) {
            biddingLoadListener.request.getListener().onClicked();
        }
        // Index 2 of the shared callbackFlags marks a reported click, so however often the banner
        // is clicked, the code 5 report goes out once per position.
        if(!biddingLoadListener.position.callbackFlags[2]) {
            biddingLoadListener.position.callbackFlags[2] = true;
            AdReporter.report(biddingLoadListener.request,biddingLoadListener.position.adUnitId, biddingLoadListener.position.price,
                    biddingLoadListener.position.requestTime, biddingLoadListener.activity, biddingLoadListener.tag,
                    biddingLoadListener.requestInfo.getSdkType(),
                    "5","",biddingLoadListener.cacheKey, biddingLoadListener.request.getExtra(), biddingLoadListener.requestInfo.getCodeId());
        }

    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onAdShow");

        // Index 1 marks a reported show: eCPM, onExposure, the code 3 report and the exposure
        // record all run only on the first show.
        if(!biddingLoadListener.position.callbackFlags[1]) {
            biddingLoadListener.position.callbackFlags[1] = true;
            KsBannerPosition exposed;
            if(biddingLoadListener.request.isCallbackEnabled() && AdReporter.shouldCallback(biddingLoadListener.request.getCallbackType())) {
                exposed = biddingLoadListener.position;
                // eCPM is derived from the price set when the ad loaded, and it is stored on the
                // position before onExposure receives that position.
                exposed.eCPM = AdReporter.calculateEcpm(exposed.price, biddingLoadListener.request);
                biddingLoadListener.request.getListener().onExposure(biddingLoadListener.position);
            }

            AdReporter.report(biddingLoadListener.request,biddingLoadListener.position.adUnitId, biddingLoadListener.position.price,
                    biddingLoadListener.position.requestTime, biddingLoadListener.activity, biddingLoadListener.tag,
                    biddingLoadListener.requestInfo.getSdkType(),
                    "3","",biddingLoadListener.cacheKey, biddingLoadListener.request.getExtra(), biddingLoadListener.requestInfo.getCodeId());

            AdReporter.recordExposure(biddingLoadListener.position.exposureMap, biddingLoadListener.activity, biddingLoadListener.requestInfo);
        }

    }

    @Override
    public void onAdShowError(int i, String s) {

    }

    @Override
    public void onAdClose() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onDislikeClicked");
        // Unlike click and show, dismissal reaches the listener without the callback-enabled
        // checks.
        biddingLoadListener.request.getListener().onDismiss();
    }


    public BiddingInteractionListener(BiddingLoadListener listener) {
        this.biddingLoadListener = listener;
    }
}
