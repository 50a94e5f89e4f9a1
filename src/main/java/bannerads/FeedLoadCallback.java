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
    public final KsFeedPosition $p;
    public final Vector $r;
    public final AdBiddingHelper.LoadCallback $l;
    public final AdRequest $a;
    public final Date $d;
    public final Activity $c;
    public final String $t;
    public final PositionConfig $pc;
    public final String $k;

    public FeedLoadCallback(KsFeedPosition $p, Vector r, AdBiddingHelper.LoadCallback l, AdRequest a, Date d, Activity c, String t, PositionConfig pc, String k) {
        this.$p = $p;
        this.$r = r;
        this.$l = l;
        this.$a = a;
        this.$d = d;
        this.$c = c;
        this.$t = t;
        this.$pc = pc;
        this.$k = k;
    }


    @Override
    public void onError(int i, String s) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onError=" + i + ":" + s);
        // An error appends 1 to the shared results vector.
        $r.add(1);

        // Without a waterfall callback, the listener gets onFail at most once per position.
        if (null == $l && !$p.stepDone[4]) {
            $p.stepDone[4] = true;

            $a.getListener().onFail(i + ":" + s);
        }

        // 6秒内只重试一次
        if (null != $l && !$p.retried && (new Date().getTime() - $d.getTime()) <= 6_000L) {
            // E.g. an error 5 000 ms after $d moves on. One at 6 001 ms is only reported.
            $p.retried = true;
            $l.loadNext();
        }

        AdReporter.report($a, $p
                .positionId, $p.biddingPrice, $d, $c, $t, $pc
                .getSdkType(), "7", i + ":" + s, $k, $a
                .getReportExtra(), $pc.getCodeId());
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_KsFeed_onFeedAdLoad");

        // Each usable ad overwrites the view and price and fires onLoad. A view that is null or
        // already in a parent is skipped; with no usable ad the load fails as an empty list does.
        if (null != list && !list.isEmpty()) {
            $r.add(1);
            boolean used = false;

            for (KsFeedAd ad : list) {
                ad.setAdInteractionListener(new FeedInteractionListener(this));

                View view = ad.getFeedView($c);

                if (null == view || view.getParent() != null) continue;

                $p.biddingPrice = AdReporter.calcPrice(ad.getECPM(), $a, $pc);
                $p.$feedView = view;
                $a.getListener().onLoad($p);
                used = true;
            }
            if (used) return;
        }

        // A null or empty list, or one with no usable ad, is handled like an error: one onFail
        // without a callback, or one loadNext within 6 seconds with one.
        if (null == $l && !$p.stepDone[4]) {
            $p.stepDone[4] = true;
            $a.getListener().onFail("加载失败:数据为空");
        }

        if (null != $l && !$p.retried && (new Date().getTime() - $d.getTime()) <= 6_000L) {
            $p.retried = true;
            $l.loadNext();
        }

        AdReporter.report($a, $p
                .positionId, $p.biddingPrice, $d, $c, $t, $pc
                .getSdkType(), "7", "加载失败:数据为空", $k, $a
                .getReportExtra(), $pc.getCodeId());
    }

}
