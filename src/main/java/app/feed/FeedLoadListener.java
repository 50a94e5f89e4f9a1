/*
 * Receives the load result for a fallback feed request started by FeedAdPosition.load. An error or
 * an empty list is answered through the listener's onFail when there is no LoadCallback, or
 * through a single fallback retry within 6000 ms of requestStart when there is one, and either
 * case is reported with code "7". A non-empty list has its first ad wired to a
 * FeedInteractionListener and rendered. The interaction listener reads this object's fields, so
 * both share one position, one retryUsed flag and one callbackRecords vector.
 */
package app.feed;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import bidding.AdBiddingHelper.LoadCallback;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class FeedLoadListener implements SAExpressFeedAdLoadListener {

    public final FeedAdPosition adPosition;
    /**
     * May be null; whether it is null decides between onFail and the fallback retry in every
     * failure path.
     */
    public final LoadCallback callback;
    public final AdRequest request;
    /**
     * Start of this load; the retry window is measured from it.
     */
    public final Date requestStart;
    public final Activity activity;
    public final String requestCode;
    public final PositionConfig config;
    public final String placementId;
    /**
     * Shared with FeedAdPosition.load and with the interaction listener, which each append 1 per
     * callback.
     */
    public final Vector<Integer> callbackRecords;

    public FeedLoadListener(FeedAdPosition adPosition, LoadCallback callback, AdRequest request, Date requestStart, Activity activity, String requestCode, PositionConfig config,
                            String placementId, Vector<Integer> callbackRecords) {
        this.adPosition = adPosition;
        this.callback = callback;
        this.request = request;
        this.requestStart = requestStart;
        this.activity = activity;
        this.requestCode = requestCode;
        this.config = config;
        this.placementId = placementId;
        this.callbackRecords = callbackRecords;
    }

    @Override
    public void onError(final int code, final String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onError=" + code + ":" + msg);
        // Recorded before the failure is answered.
        callbackRecords.add(1);
        if (null == callback) {
            if (!adPosition.reportedFlags[4]) {
                adPosition.reportedFlags[4] = true;
                request.getListener().onFail(code + ":" + msg);
            }
        }
        if (null != callback) {
            Date now = new Date();
            long gap = now.getTime() - requestStart.getTime();
            // Example: an error 3000 ms after requestStart with retryUsed false calls onFallback
            // once; a second error, or one after 6000 ms, is only reported.
            if (!adPosition.retryUsed && gap <= 6000) {
                adPosition.retryUsed = true;
                callback.onFallback();
            }
        }
        AdReporter.reportLoad(request, FeedAdPosition.getPosId(adPosition), FeedAdPosition.getPrice(adPosition), requestStart, activity, requestCode, config.getSdkType(),
                "7", code + ":" + msg, placementId, request.getRequestId(), config.getPosId());
    }

    @Override
    public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onExpressFeedAdLoad");
        // Unlike onError, this branch adds nothing to callbackRecords.
        if (null == list || list.isEmpty()) {
            if (null == callback) {
                if (!adPosition.reportedFlags[4]) {
                    adPosition.reportedFlags[4] = true;
                    request.getListener().onFail("加载失败:数据为空");
                }
            }
            if (null != callback) {
                Date now = new Date();
                long gap = now.getTime() - requestStart.getTime();
                if (!adPosition.retryUsed && gap <= 6000) {
                    adPosition.retryUsed = true;
                    callback.onFallback();
                }
            }
            AdReporter.reportLoad(request, FeedAdPosition.getPosId(adPosition), FeedAdPosition.getPrice(adPosition), requestStart, activity, requestCode, config.getSdkType(),
                    "7", "加载失败:数据为空", placementId, request.getRequestId(), config.getPosId());
            return;
        }
        // Recorded only for a non-empty result, before the ad is rendered.
        callbackRecords.add(1);
        SAExpressFeedAd expressAd = list.get(0);
        // The interaction listener is set before render, so the render callbacks reach it.
        expressAd.setExpressFeedAdInteractionListener(new FeedInteractionListener(FeedLoadListener.this, expressAd));
        expressAd.render();
    }

    @Override
    public void onResourceLoad() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onResourceLoad");
        // This callback is also counted in callbackRecords, although it changes nothing else.
        callbackRecords.add(1);
    }
}
