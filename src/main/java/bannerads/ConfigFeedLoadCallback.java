/*
 * Receives the result of the single-ad SDK request that biddingLoad starts, and records it on the
 * KsFeedPosition for the bidding round. Success stores the view, sets biddingState to 1 and sets a
 * price derived from the ad's eCPM; any failure sets biddingState to -1. Every outcome tells
 * AdBiddingHelper that the primary or secondary bid has returned, chosen by bid type, and then
 * sends a report. ConfigFeedInteractionListener reads these same fields for later show and click
 * events.
 */
package bannerads;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsFeedAd;

import java.util.List;

import model.AdRequest;
import model.PositionConfig;
import bidding.AdBiddingHelper;
import report.AdReporter;

/**
 * biddingLoad() 的信息流加载回调
 */
public class ConfigFeedLoadCallback implements com.kwad.sdk.api.KsLoadManager.FeedAdListener {

    /**
     * Receives the view, price and state; biddingShow and showFeed later read the same object.
     */
    public final KsFeedPosition position;
    public final PositionConfig positionConfig;
    public final AdRequest adRequest;
    public final Activity activity;
    public final String requestTag;
    public final String requestKey;

    public ConfigFeedLoadCallback(KsFeedPosition position, PositionConfig positionConfig, AdRequest adRequest, Activity activity, String requestTag, String requestKey) {
        this.position = position;
        this.positionConfig = positionConfig;
        this.adRequest = adRequest;
        this.activity = activity;
        this.requestTag = requestTag;
        this.requestKey = requestKey;
    }


    @Override
    public void onError(int code, String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onError=" + code + ":" + msg);

        // Only the first failure message is kept, because stepDone[4] stays set afterwards.
        if (!position.stepDone[4]) {
            position.stepDone[4] = true;
            position.biddingFailMsg = code + ":" + msg;
        }

        position.biddingState = -1;
        // Bid type 1 counts as the primary bid and any other value as secondary; AdBiddingHelper
        // is told on this and every other outcome.
        if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else
            AdBiddingHelper.onSecondaryBidReturned(adRequest);
        // Reports use position.loadTime, the start of the latest biddingLoad.
        AdReporter.report(adRequest, position
                .positionId, position
                .biddingPrice, position.loadTime, activity, requestTag, positionConfig
                .getSdkType(), "7", code + ":" + msg, requestKey, adRequest
                .getReportExtra(), positionConfig.getCodeId());
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onFeedAdLoad");

        if (null != list && !list.isEmpty()) {
            // Only the first ad is used; biddingLoad asks for a single ad with adNum(1).
            KsFeedAd ad = list.get(0);

            // The listener points back to this callback, so it shares the position, request and
            // report fields.
            ad.setAdInteractionListener(new ConfigFeedInteractionListener(this));

            View feedView = ad.getFeedView(activity);
            // A null view, or one already in a parent, is not used, because showFeed adds the view
            // to a new container; the load then fails as an empty list does.
            if (null == feedView || feedView.getParent() != null) {
                // Recursing with null reaches the empty-list branch below, so a rejected view is
                // reported as a failure with the empty-data message.
                onFeedAdLoad(null);
                return;
            }
            position.feedView = feedView;

            position.biddingState = 1;
            // The price is derived from the ad's eCPM through calcPrice, and it is the value
            // getBiddingPrice hands to the bidding round.
            position.biddingPrice = AdReporter.calcPrice(ad.getECPM(), adRequest, positionConfig);

            AdReporter.recordBid("KsFeed", position.biddingPrice, positionConfig, adRequest);

            if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else
                AdBiddingHelper.onSecondaryBidReturned(adRequest);
            AdReporter.report(adRequest, position
                    .positionId, position.biddingPrice, position.loadTime, activity, requestTag, positionConfig
                    .getSdkType(), "2", "", requestKey, adRequest
                    .getReportExtra(), positionConfig.getCodeId());
            return;
        }

        // Reached for a null list, an empty list, or a view rejected above.
        if (!position.stepDone[4]) {
            position.stepDone[4] = true;
            position.biddingFailMsg = "加载失败:数据为空";
        }

        position.biddingState = -1;
        if (positionConfig.getBidType() == 1) AdBiddingHelper.onPrimaryBidReturned(adRequest); else
            AdBiddingHelper.onSecondaryBidReturned(adRequest);
        AdReporter.report(adRequest, position
                .positionId, position
                .biddingPrice, position.loadTime, activity, requestTag, positionConfig
                .getSdkType(), "7", "加载失败:数据为空", requestKey, adRequest
                .getReportExtra(), positionConfig.getCodeId());
    }

}
