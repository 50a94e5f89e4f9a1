/*
 * Receives the SDK's interaction events for feed ads loaded by load() and passes them to the host
 * listener and the reporter. Every event, including the download dialog ones, adds one entry to
 * the results vector shared with the load call. Show and click reports run once per position,
 * guarded by stepDone. These reports are timed with the request time kept by FeedLoadCallback, not
 * the position's loadTime.
 */
package bannerads;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;

import report.AdReporter;

/**
 * load() 加载的广告交互回调
 */
public class FeedInteractionListener implements com.kwad.sdk.api.KsFeedAd.AdInteractionListener {

    /**
     * One listener is made for each ad in the loaded list, and all of them share this callback and
     * its position.
     */
    public final FeedLoadCallback feedLoadCallback;

    public FeedInteractionListener(FeedLoadCallback loadCallback) {
        this.feedLoadCallback = loadCallback;
    }


    @Override
    public void onAdClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdClicked");
        // results grows on each click before the notify check, so repeated clicks each add an
        // entry.
        feedLoadCallback.results.add(1);

        if (feedLoadCallback.adRequest.isNotifyEnabled() && AdReporter.isCallbackValid(feedLoadCallback.adRequest.getCallbackKey())) feedLoadCallback.adRequest.getListener().onClicked();

        if (!feedLoadCallback.position.stepDone[2]) {
            feedLoadCallback.position.stepDone[2] = true;
            // Timed with requestTime, the start of the load() call that produced this ad.
            AdReporter.report(feedLoadCallback.adRequest, feedLoadCallback.position.positionId, feedLoadCallback.position.biddingPrice, feedLoadCallback.requestTime, feedLoadCallback.activity, feedLoadCallback.requestTag, feedLoadCallback.positionConfig
                    .getSdkType(), "5", "", feedLoadCallback.requestKey, feedLoadCallback.adRequest
                    .getReportExtra(), feedLoadCallback.positionConfig.getCodeId());
        }
    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdShow");

        feedLoadCallback.results.add(1);

        // Set once, so several ads from one list share one show report and one exposure.
        if (!feedLoadCallback.position.stepDone[1]) {
            feedLoadCallback.position.stepDone[1] = true;

            if (feedLoadCallback.adRequest.isNotifyEnabled() && AdReporter.isCallbackValid(feedLoadCallback.adRequest.getCallbackKey())) {
                feedLoadCallback.position.eCPM = AdReporter.calcEcpm(feedLoadCallback.position.biddingPrice, feedLoadCallback.adRequest);
                feedLoadCallback.adRequest.getListener().onExposure(feedLoadCallback.position);
            }
            AdReporter.report(feedLoadCallback.adRequest, feedLoadCallback.position
                    .positionId, feedLoadCallback.position.biddingPrice, feedLoadCallback.requestTime, feedLoadCallback.activity, feedLoadCallback.requestTag, feedLoadCallback.positionConfig
                    .getSdkType(), "3", "", feedLoadCallback.requestKey, feedLoadCallback.adRequest
                    .getReportExtra(), feedLoadCallback.positionConfig.getCodeId());

            // cacheMap is the one created in the latest load, where checkShowLimit used it.
            AdReporter.recordShow(feedLoadCallback.position.cacheMap, feedLoadCallback.activity, feedLoadCallback.positionConfig);
        }
    }

    @Override
    public void onDislikeClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDislikeClicked");

        feedLoadCallback.results.add(1);
        // Dismiss is sent even when notifying is off or the callback key is no longer valid.
        feedLoadCallback.adRequest
                .getListener()
                .onDismiss();
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogDismiss");
        feedLoadCallback.results.add(1);
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogShow");
        feedLoadCallback.results.add(1);
    }
}
