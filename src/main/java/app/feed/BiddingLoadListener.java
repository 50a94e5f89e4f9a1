/*
 * Receives the load result for a bidding feed request started by FeedAdPosition.biddingLoad and
 * holds the context its callbacks need. An error or an empty list marks the position failed (state
 * -1), keeps the first failure message, notifies AdBiddingHelper according to the bid type and
 * reports code "7". A non-empty list has its first ad wired to a BiddingInteractionListener and
 * rendered, so success is decided later in that listener.
 */
package app.feed;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;

import java.util.List;

public class BiddingLoadListener implements SAExpressFeedAdLoadListener {

    /**
     * Position written to by this listener and by its interaction listener.
     */
    public final FeedAdPosition adPosition;
    public final PositionConfig config;
    public final AdRequest request;
    public final Activity activity;
    /**
     * Holds the request's flow id, passed to reports as the request code.
     */
    public final String requestCode;
    public final String placementId;

    public BiddingLoadListener(FeedAdPosition adPosition, PositionConfig config, AdRequest request, Activity activity, String requestCode, String placementId) {
        this.adPosition = adPosition;
        this.config = config;
        this.request = request;
        this.activity = activity;
        this.requestCode = requestCode;
        this.placementId = placementId;
    }

    @Override
    public void onError(final int code, final String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onError=" + code + ":" + msg);
        // reportedFlags index 4 keeps only the first failure message; the state change,
        // notification and report still happen on every error.
        if (!adPosition.reportedFlags[4]) {
            adPosition.reportedFlags[4] = true;
            FeedAdPosition.setFailMsg(adPosition, code + ":" + msg);
        }
        FeedAdPosition.setState(adPosition, -1);
        if (config.getBidType() == 1) {
            AdBiddingHelper.notifyBiddingFail(request);
        } else {
            AdBiddingHelper.notifyFeedFail(request);
        }
        AdReporter.reportLoad(request, FeedAdPosition.getPosId(adPosition), FeedAdPosition.getPrice(adPosition), FeedAdPosition.getRequestTime(adPosition), activity, requestCode, config.getSdkType(),
                "7", code + ":" + msg, placementId, request.getRequestId(), config.getPosId());

    }

    @Override
    public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onExpressFeedAdLoad");
        // A null list is handled the same way as an empty one.
        if (null == list || list.isEmpty()) {
            if (!adPosition.reportedFlags[4]) {
                adPosition.reportedFlags[4] = true;
                FeedAdPosition.setFailMsg(adPosition, "加载失败:数据为空");
            }
            FeedAdPosition.setState(adPosition, -1);
            if (config.getBidType() == 1) {
                AdBiddingHelper.notifyBiddingFail(request);
            } else {
                AdBiddingHelper.notifyFeedFail(request);
            }
            AdReporter.reportLoad(request, FeedAdPosition.getPosId(adPosition), FeedAdPosition.getPrice(adPosition), FeedAdPosition.getRequestTime(adPosition), activity, requestCode,
                    config.getSdkType(), "7", "加载失败:数据为空", placementId, request.getRequestId(), config.getPosId());
            return;
        }
        // Only the first ad is used; any further ads in the list are ignored.
        SAExpressFeedAd expressAd = list.get(0);
        expressAd.setExpressFeedAdInteractionListener(new BiddingInteractionListener(BiddingLoadListener.this, expressAd));
        // The interaction listener is set before render is called, so the render callbacks reach
        // it.
        expressAd.render();
    }

    @Override
    public void onResourceLoad() {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_YouTFeed_onResourceLoad");
    }
}
