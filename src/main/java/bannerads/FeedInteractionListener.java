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
     * Interaction events for ads from load(). Every event appends 1 to that load's results vector.
     */
    public final FeedLoadCallback feedLoadCallback;

    public FeedInteractionListener(FeedLoadCallback $r) {
        this.feedLoadCallback = $r;
    }


    @Override
    public void onAdClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdClicked");
        feedLoadCallback.$r.add(1);

        // While notify is on and the callback key is valid, every click reaches the listener. Only
        // the first click per position is reported, guarded by stepDone[2].
        if (feedLoadCallback.$a.isNotifyEnabled() && AdReporter.isCallbackValid(feedLoadCallback.$a.getCallbackKey())) feedLoadCallback.$a.getListener().onClicked();

        if (!feedLoadCallback.$p.stepDone[2]) {
            feedLoadCallback.$p.stepDone[2] = true;
            AdReporter.report(feedLoadCallback.$a, feedLoadCallback.$p.positionId, feedLoadCallback.$p.biddingPrice, feedLoadCallback.$d, feedLoadCallback.$c, feedLoadCallback.$t, feedLoadCallback.$pc
                    .getSdkType(), "5", "", feedLoadCallback.$k, feedLoadCallback.$a
                    .getReportExtra(), feedLoadCallback.$pc.getCodeId());
        }
    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onAdShow");

        feedLoadCallback.$r.add(1);

        // Only the first show counts. eCPM is computed from biddingPrice just before onExposure.
        // The show is then reported and recorded in the map that checkShowLimit received at load
        // time.
        if (!feedLoadCallback.$p.stepDone[1]) {
            feedLoadCallback.$p.stepDone[1] = true;

            if (feedLoadCallback.$a.isNotifyEnabled() && AdReporter.isCallbackValid(feedLoadCallback.$a.getCallbackKey())) {
                feedLoadCallback.$p.eCPM = AdReporter.calcEcpm(feedLoadCallback.$p.biddingPrice, feedLoadCallback.$a);
                feedLoadCallback.$a.getListener().onExposure(feedLoadCallback.$p);
            }
            AdReporter.report(feedLoadCallback.$a, feedLoadCallback.$p
                    .positionId, feedLoadCallback.$p.biddingPrice, feedLoadCallback.$d, feedLoadCallback.$c, feedLoadCallback.$t, feedLoadCallback.$pc
                    .getSdkType(), "3", "", feedLoadCallback.$k, feedLoadCallback.$a
                    .getReportExtra(), feedLoadCallback.$pc.getCodeId());

            AdReporter.recordShow(feedLoadCallback.$p.cacheMap, feedLoadCallback.$c, feedLoadCallback.$pc);
        }
    }

    @Override
    public void onDislikeClicked() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDislikeClicked");

        // Dislikes have no once-only guard, so every one calls onDismiss.
        feedLoadCallback.$r.add(1);
        feedLoadCallback.$a
                .getListener()
                .onDismiss();
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogDismiss");
        feedLoadCallback.$r.add(1);
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onDownloadTipsDialogShow");
        feedLoadCallback.$r.add(1);
    }
}
