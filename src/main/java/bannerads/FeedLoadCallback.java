package bannerads;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsFeedAd;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import model.AdRequest;
import model.PositionConfig;
import bidding.AdBiddingHelper;
import report.AdReporter;

/**
 * load() 的信息流加载回调
 */
public class FeedLoadCallback implements com.kwad.sdk.api.KsLoadManager.FeedAdListener {

    /**
     * Load callback for load(). It keeps the position, the shared results vector, the optional
     * waterfall callback and the data used for reports.
     */
    public final KsFeedPosition position;
    public final Vector results;
    public final AdBiddingHelper.LoadCallback loadCallback;
    public final AdRequest adRequest;
    public final Date requestTime;
    public final Activity activity;
    public final String requestTag;
    public final PositionConfig positionConfig;
    public final String requestKey;

    public FeedLoadCallback(KsFeedPosition position, Vector results, AdBiddingHelper.LoadCallback loadCallback, AdRequest adRequest, Date requestTime, Activity activity, String requestTag, PositionConfig positionConfig, String requestKey) {
        this.position = position;
        this.results = results;
        this.loadCallback = loadCallback;
        this.adRequest = adRequest;
        this.requestTime = requestTime;
        this.activity = activity;
        this.requestTag = requestTag;
        this.positionConfig = positionConfig;
        this.requestKey = requestKey;
    }


    @Override
    public void onError(int code, String msg) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onError=" + code + ":" + msg);
        // An error appends 1 to the shared results vector.
        results.add(1);

        // Without a waterfall callback, the listener gets onFail at most once per position.
        if (null == loadCallback && !position.stepDone[4]) {
            position.stepDone[4] = true;

            adRequest.getListener().onFail(code + ":" + msg);
        }

        // 6秒内只重试一次
        if (null != loadCallback && !position.retried && (new Date().getTime() - requestTime.getTime()) <= 6_000L) {
            // E.g. an error 5 000 ms after requestTime moves on. One at 6 001 ms is only reported.
            position.retried = true;
            loadCallback.loadNext();
        }

        AdReporter.report(adRequest, position
                .positionId, position.biddingPrice, requestTime, activity, requestTag, positionConfig
                .getSdkType(), "7", code + ":" + msg, requestKey, adRequest
                .getReportExtra(), positionConfig.getCodeId());
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onFeedAdLoad");

        // Each usable ad overwrites the view and price and fires onLoad. A view that is null or
        // already in a parent is skipped; with no usable ad the load fails as an empty list does.
        if (null != list && !list.isEmpty()) {
            results.add(1);
            boolean used = false;

            for (KsFeedAd ad : list) {
                ad.setAdInteractionListener(new FeedInteractionListener(this));

                View view = ad.getFeedView(activity);

                if (null == view || view.getParent() != null) continue;

                position.biddingPrice = AdReporter.calcPrice(ad.getECPM(), adRequest, positionConfig);
                position.feedView = view;
                adRequest.getListener().onLoad(position);
                used = true;
            }
            if (used) return;
        }

        // A null or empty list, or one with no usable ad, is handled like an error: one onFail
        // without a callback, or one loadNext within 6 seconds with one.
        if (null == loadCallback && !position.stepDone[4]) {
            position.stepDone[4] = true;
            adRequest.getListener().onFail("加载失败:数据为空");
        }

        if (null != loadCallback && !position.retried && (new Date().getTime() - requestTime.getTime()) <= 6_000L) {
            position.retried = true;
            loadCallback.loadNext();
        }

        AdReporter.report(adRequest, position
                .positionId, position.biddingPrice, requestTime, activity, requestTag, positionConfig
                .getSdkType(), "7", "加载失败:数据为空", requestKey, adRequest
                .getReportExtra(), positionConfig.getCodeId());
    }

}
