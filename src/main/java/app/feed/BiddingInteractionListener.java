/*
 * Handles the render and user-interaction callbacks of one express feed ad loaded for a bidding
 * request, and writes the results into the FeedAdPosition held by the BiddingLoadListener that
 * created it. Render success stores the view, sets state 1 and the computed price. Render failure
 * sets state -1 and a failure message. Both then notify AdBiddingHelper according to the bid type
 * and send a load report. Show and click reach the request's listener only when the request is
 * bidding and bidding is enabled for its slot key, and reportedFlags lets the show handling, the
 * click report and the failure message each happen at most once per position.
 */
package app.feed;

import android.os.Process;
import android.util.Log;
import android.view.View;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.utils.ValueUtils;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;

import bidding.AdBiddingHelper;
import report.AdReporter;

public class BiddingInteractionListener implements SAExpressFeedAdInteractionListener {

    /**
     * Supplies the position, request, config, activity and report identifiers; every write here
     * goes to its adPosition, so all listeners built over the same BiddingLoadListener update one
     * position.
     */
    public final BiddingLoadListener loadListener;
    /**
     * The ad whose ECPM is read on render success.
     */
    public final SAExpressFeedAd expressAd;

    public BiddingInteractionListener(BiddingLoadListener loadListener, SAExpressFeedAd expressAd) {
        this.loadListener = loadListener;
        this.expressAd = expressAd;
    }

    @Override
    public void onAdClick() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdClick");
        // Both checks must pass before the listener hears the click; the click report below is
        // sent regardless of them.
        if (loadListener.request.isBidding()) {
            if (AdReporter.isBiddingEnabled(loadListener.request.getSlotKey())) {
                loadListener.request.getListener().onClicked();
            }
        }
        // Index 2 guards the click report, so repeated clicks produce one report with code "5" per
        // position.
        if (!loadListener.adPosition.reportedFlags[2]) {
            loadListener.adPosition.reportedFlags[2] = true;
            AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition),
                    FeedAdPosition.getRequestTime(loadListener.adPosition), loadListener.activity,
                    loadListener.requestCode, loadListener.config.getSdkType(), "5", "", loadListener.placementId,
                    loadListener.request.getRequestId(), loadListener.config.getPosId());
        }
    }

    @Override
    public void onAdClose() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdClose");
        // Dismissal is forwarded unconditionally, without the bidding checks used for show and
        // click.
        loadListener.request.getListener().onDismiss();
    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdShow");
        // Index 1 makes this whole block run once per position even if onAdShow arrives more than
        // once; the report and releaseExtras below sit inside the guard as well.
        if (!loadListener.adPosition.reportedFlags[1]) {
            loadListener.adPosition.reportedFlags[1] = true;
            if (loadListener.request.isBidding()) {
                if (AdReporter.isBiddingEnabled(loadListener.request.getSlotKey())) {
                    // eCPM is overwritten with the adjusted price before onExposure, so the
                    // listener receives a position already carrying it; the stored price field
                    // itself is left unchanged.
                    loadListener.adPosition.eCPM = AdReporter.adjustPrice(FeedAdPosition.getPrice(loadListener.adPosition),
                            loadListener.request);
                    loadListener.request.getListener().onExposure(loadListener.adPosition);
                }
            }
            AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition),
                    FeedAdPosition.getRequestTime(loadListener.adPosition), loadListener.activity, loadListener.requestCode,
                    loadListener.config.getSdkType(), "3", "", loadListener.placementId, loadListener.request.getRequestId(),
                    loadListener.config.getPosId());
            // Hands back the extras map that checkExposureLimit filled during biddingLoad, after
            // the show report has been sent.
            AdReporter.releaseExtras(FeedAdPosition.getExtras(loadListener.adPosition), loadListener.activity, loadListener.config);
        }
    }

    @Override
    public void onRenderFail(final int code, final String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onRenderFail=" + code + ":" + msg);
        // Only the first failure message is kept; later failures still set state -1, notify the
        // helper and report.
        if (!loadListener.adPosition.reportedFlags[4]) {
            loadListener.adPosition.reportedFlags[4] = true;
            FeedAdPosition.setFailMsg(loadListener.adPosition, code + ":" + msg);
        }
        FeedAdPosition.setState(loadListener.adPosition, -1);
        if (loadListener.config.getBidType() == 1) {
            AdBiddingHelper.notifyBiddingFail(loadListener.request);
        } else {
            AdBiddingHelper.notifyFeedFail(loadListener.request);
        }
        AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition),
                FeedAdPosition.getRequestTime(loadListener.adPosition), loadListener.activity, loadListener.requestCode,
                loadListener.config.getSdkType(), "7", code + ":" + msg, loadListener.placementId, loadListener.request.getRequestId(),
                loadListener.config.getPosId());
    }

    @Override
    public void onRenderSuccess(View view) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onRenderSuccess");
        // A null view leaves state, price and view untouched, and no notification or report is
        // sent.
        if (null != view) {
            FeedAdPosition.setAdView(loadListener.adPosition, view);
            FeedAdPosition.setState(loadListener.adPosition, 1);
            // The ECPM read from the ad becomes a double with 0.0 as fallback and is truncated by
            // the int cast, e.g. 12.9 becomes 12, before calcEcpmPrice derives the stored price
            // from it.
            FeedAdPosition.setPrice(loadListener.adPosition, AdReporter.calcEcpmPrice((int) ValueUtils.getDouble(expressAd.getECPM(), 0.0).doubleValue(),
                    loadListener.request, loadListener.config));
            AdReporter.reportExposure("YouTFeed", FeedAdPosition.getPrice(loadListener.adPosition), loadListener.config, loadListener.request);
            // State and price are written before this notification, so getBiddingState and
            // getBiddingPrice already return 1 and the new price when the helper is called.
            if (loadListener.config.getBidType() == 1) {
                AdBiddingHelper.notifyBiddingFail(loadListener.request);
            } else {
                AdBiddingHelper.notifyFeedFail(loadListener.request);
            }
            AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition),
                    FeedAdPosition.getRequestTime(loadListener.adPosition), loadListener.activity, loadListener.requestCode,
                    loadListener.config.getSdkType(), "2", "", loadListener.placementId, loadListener.request.getRequestId(),
                    loadListener.config.getPosId());
        }
    }
}
