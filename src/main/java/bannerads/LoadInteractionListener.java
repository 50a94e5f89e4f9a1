/*
 * Passes banner events for an ad from the direct load path on to the request's listener and to
 * AdReporter. It reads its context from the LoadCallbackListener that built the view. Every click,
 * show and close adds an entry to the shared results vector, while clicks and shows are reported
 * once per position through callbackFlags.
 */
package bannerads;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsBannerAd;

import report.AdReporter;

public class LoadInteractionListener implements KsBannerAd.BannerAdInteractionListener {
    public final LoadCallbackListener loadListener;

    @Override
    public void onAdClicked() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onAdClicked");
        loadListener.results.add(1);
        // onClicked runs on every click that passes both callback checks; only the report below is
        // limited by index 2.
        if(loadListener.request.isCallbackEnabled() && AdReporter.shouldCallback(loadListener.request.getCallbackType())) {
            loadListener.request.getListener().onClicked();
        }
        KsBannerPosition position;
        if(!loadListener.position.callbackFlags[2]) {
            position = loadListener.position;
            position.callbackFlags[2] = true;
            AdReporter.report(loadListener.request,loadListener.position.adUnitId, loadListener.position.price,
                    loadListener.date, loadListener.activity, loadListener.tag,
                    loadListener.requestInfo.getSdkType(),
                    "5","",loadListener.cacheKey, loadListener.request.getExtra(), loadListener.requestInfo.getCodeId());
        }

    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onAdShow");
        loadListener.results.add(1);

        KsBannerPosition position;
        // Index 1 limits eCPM, onExposure, the code 3 report and the exposure record to the first
        // show.
        if(!loadListener.position.callbackFlags[1]) {
            position = loadListener.position;
            position.callbackFlags[1] = true;
            KsBannerPosition exposed;
            if(loadListener.request.isCallbackEnabled() && AdReporter.shouldCallback(loadListener.request.getCallbackType())) {
                exposed = loadListener.position;
                // eCPM comes from the price set in onBannerAdLoad and is stored on the position
                // before onExposure receives it.
                exposed.eCPM = AdReporter.calculateEcpm(exposed.price, loadListener.request);
                loadListener.request.getListener().onExposure(loadListener.position);
            }
            AdReporter.report(loadListener.request,loadListener.position.adUnitId, loadListener.position.price,
                    loadListener.date, loadListener.activity, loadListener.tag,
                    loadListener.requestInfo.getSdkType(),
                    "3","", loadListener.cacheKey, loadListener.request.getExtra(), loadListener.requestInfo.getCodeId());

            // This is the map created during the exposure-limit check in load.
            AdReporter.recordExposure(loadListener.position.exposureMap, loadListener.activity, loadListener.requestInfo);
        }

    }

    @Override
    public void onAdShowError(int i, String s) {

    }

    @Override
    public void onAdClose() {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onDislikeClicked");
        loadListener.results.add(1);
        // Dismissal reaches the listener without the callback-enabled checks used for clicks and
        // shows.
        loadListener.request.getListener().onDismiss();
    }

    public LoadInteractionListener(LoadCallbackListener listener) {
        this.loadListener = listener;
    }
}
