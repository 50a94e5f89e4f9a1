/*
 * Handles the render and interaction callbacks of an ad loaded for a fallback request, working on
 * the FeedAdPosition, callback and records held by its FeedLoadListener. Every callback adds one
 * entry to the shared callbackRecords. Render success stores the computed price and, when the view
 * is non-null, the view, then hands the position to the listener's onLoad. Render failure either
 * retries once through the LoadCallback or reports onFail to the listener. Show and click reach
 * the listener only for bidding requests whose slot key has bidding enabled, and are reported at
 * most once per position.
 */
package app.feed;

import android.os.Process;
import android.util.Log;
import android.view.View;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.utils.ValueUtils;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;

import report.AdReporter;

import java.util.Date;

public class FeedInteractionListener implements SAExpressFeedAdInteractionListener {
    /**
     * Supplies the position, callback, request, start time and report identifiers.
     */
    public final FeedLoadListener loadListener;
    public final SAExpressFeedAd expressAd;

    public FeedInteractionListener(FeedLoadListener listener, SAExpressFeedAd ad) {
        this.loadListener = listener;
        this.expressAd = ad;
    }

    @Override
    public void onAdClick() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdClick");
        // Added before any other step, so the click is recorded even when nothing else runs.
        loadListener.callbackRecords.add(1);
        if (loadListener.request.isBidding()) {
            if (AdReporter.isBiddingEnabled(loadListener.request.getSlotKey())) {
                loadListener.request.getListener().onClicked();
            }
        }
        if (!loadListener.adPosition.reportedFlags[2]) {
            loadListener.adPosition.reportedFlags[2] = true;
            AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition), loadListener.requestStart, loadListener.activity, loadListener.requestCode,
                    loadListener.config.getSdkType(), "5", "", loadListener.placementId, loadListener.request.getRequestId(),
                    loadListener.config.getPosId());
        }
    }

    @Override
    public void onAdClose() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdClose");
        loadListener.callbackRecords.add(1);
        loadListener.request.getListener().onDismiss();
    }

    @Override
    public void onAdShow() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onAdShow");
        loadListener.callbackRecords.add(1);
        // Index 1 guards the exposure handling, the report and releaseExtras, so they run once per
        // position.
        if (!loadListener.adPosition.reportedFlags[1]) {
            loadListener.adPosition.reportedFlags[1] = true;
            if (loadListener.request.isBidding()) {
                if (AdReporter.isBiddingEnabled(loadListener.request.getSlotKey())) {
                    // The adjusted eCPM is set before onExposure, so the listener sees it on the
                    // position.
                    loadListener.adPosition.eCPM = AdReporter.adjustPrice(FeedAdPosition.getPrice(loadListener.adPosition), loadListener.request);
                    loadListener.request.getListener().onExposure(loadListener.adPosition);
                }
            }
            AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition), loadListener.requestStart, loadListener.activity, loadListener.requestCode,
                    loadListener.config.getSdkType(), "3", "", loadListener.placementId, loadListener.request.getRequestId(),
                    loadListener.config.getPosId());
            AdReporter.releaseExtras(FeedAdPosition.getExtras(loadListener.adPosition), loadListener.activity, loadListener.config);
        }
    }

    @Override
    public void onRenderFail(final int code, final String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onRenderFail=" + code + ":" + msg);
        loadListener.callbackRecords.add(1);
        // Without a callback, the listener hears the failure through onFail, at most once per
        // position because of index 4.
        if (null == loadListener.callback) {
            if (!loadListener.adPosition.reportedFlags[4]) {
                loadListener.adPosition.reportedFlags[4] = true;
                loadListener.request.getListener().onFail(code + ":" + msg);
            }
        }
        if (null != loadListener.callback) {
            Date now = new Date();
            long gap = now.getTime() - loadListener.requestStart.getTime();
            // With a callback, the fallback runs only once and only within 6000 ms of
            // requestStart; e.g. a failure at 4500 ms triggers it and sets retryUsed, while one at
            // 7000 ms reaches neither onFallback nor onFail and is only reported.
            if (!loadListener.adPosition.retryUsed && gap <= 6000) {
                loadListener.adPosition.retryUsed = true;
                loadListener.callback.onFallback();
            }
        }
        AdReporter.reportLoad(loadListener.request, FeedAdPosition.getPosId(loadListener.adPosition), FeedAdPosition.getPrice(loadListener.adPosition), loadListener.requestStart, loadListener.activity, loadListener.requestCode,
                loadListener.config.getSdkType(), "7", code + ":" + msg, loadListener.placementId, loadListener.request.getRequestId(),
                loadListener.config.getPosId());
    }

    @Override
    public void onRenderSuccess(View view) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onRenderSuccess");
        loadListener.callbackRecords.add(1);
        // The price is stored even when view is null; the int cast truncates the double ECPM, e.g.
        // 12.9 becomes 12, before calcEcpmPrice.
        FeedAdPosition.setPrice(loadListener.adPosition, AdReporter.calcEcpmPrice((int) ValueUtils.getDouble(expressAd.getECPM(), 0.0).doubleValue(), loadListener.request, loadListener.config));
        if (null != view) {
            FeedAdPosition.setAdView(loadListener.adPosition, view);
            // Unlike the bidding flow, state is not changed here; the listener gets the position
            // with its view and price already set.
            loadListener.request.getListener().onLoad(loadListener.adPosition);
        }
    }
}
