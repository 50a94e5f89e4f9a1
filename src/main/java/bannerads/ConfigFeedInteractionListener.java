/*
 * Receives the SDK's interaction events for a feed ad loaded by biddingLoad and turns them into
 * host listener calls and reports. All state comes through the ConfigFeedLoadCallback that created
 * it: the position's stepDone flags, price, loadTime and cacheMap, plus the request, activity and
 * config. Show and click are each reported only once per position, because the guarding flags live
 * on the position. The download dialog events only log.
 */
package bannerads;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;

import report.AdReporter;

/**
 * biddingLoad() 加载的广告交互回调
 */
public class ConfigFeedInteractionListener implements com.kwad.sdk.api.KsFeedAd.AdInteractionListener {

    /**
     * Only link to the load state; every handler reads the position, request and config through
     * it.
     */
    public final ConfigFeedLoadCallback configFeedLoadCallback;

    public ConfigFeedInteractionListener(ConfigFeedLoadCallback loadCallback) {
        this.configFeedLoadCallback = loadCallback;
    }


    @Override
    public void onAdClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdClicked");

        // The host listener hears every click, but only while notifying is on and the callback key
        // is still valid; the report below is separate and runs once.
        if (configFeedLoadCallback.adRequest.isNotifyEnabled() && AdReporter.isCallbackValid(configFeedLoadCallback.adRequest.getCallbackKey())) configFeedLoadCallback.adRequest.getListener().onClicked();

        // Neither load path resets stepDone[2], so a second click, or a click after a later load
        // of the same position, is not reported again.
        if (!configFeedLoadCallback.position.stepDone[2]) {
            configFeedLoadCallback.position.stepDone[2] = true;
            AdReporter.report(configFeedLoadCallback.adRequest, configFeedLoadCallback.position.positionId, configFeedLoadCallback.position.biddingPrice, configFeedLoadCallback.position.loadTime, configFeedLoadCallback.activity, configFeedLoadCallback.requestTag, configFeedLoadCallback.positionConfig
                    .getSdkType(), "5", "", configFeedLoadCallback.requestKey, configFeedLoadCallback.adRequest
                    .getReportExtra(), configFeedLoadCallback.positionConfig.getCodeId());
        }
    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdShow");

        if (!configFeedLoadCallback.position.stepDone[1]) {
            configFeedLoadCallback.position.stepDone[1] = true;

            if (configFeedLoadCallback.adRequest.isNotifyEnabled() && AdReporter.isCallbackValid(configFeedLoadCallback.adRequest.getCallbackKey())) {
                // eCPM is derived from the winning biddingPrice just before onExposure, so the
                // listener receives the position with it filled in; with notifying off it is not
                // set here.
                configFeedLoadCallback.position.eCPM = AdReporter.calcEcpm(configFeedLoadCallback.position.biddingPrice, configFeedLoadCallback.adRequest);
                configFeedLoadCallback.adRequest.getListener().onExposure(configFeedLoadCallback.position);
            }
            AdReporter.report(configFeedLoadCallback.adRequest, configFeedLoadCallback.position
                    .positionId, configFeedLoadCallback.position.biddingPrice, configFeedLoadCallback.position.loadTime, configFeedLoadCallback.activity, configFeedLoadCallback.requestTag, configFeedLoadCallback.positionConfig
                    .getSdkType(), "3", "", configFeedLoadCallback.requestKey, configFeedLoadCallback.adRequest
                    .getReportExtra(), configFeedLoadCallback.positionConfig.getCodeId());

            // The show is counted in the cacheMap made by the latest load, the same map its
            // show-limit check used.
            AdReporter.recordShow(configFeedLoadCallback.position.cacheMap, configFeedLoadCallback.activity, configFeedLoadCallback.positionConfig);
        }
    }

    @Override
    public void onDislikeClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDislikeClicked");

        // Unlike click and show, dismiss is not gated on isNotifyEnabled or callback validity, and
        // it is sent again on every dislike.
        configFeedLoadCallback.adRequest
                .getListener()
                .onDismiss();
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogShow");
    }
}
