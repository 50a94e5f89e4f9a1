/*
 * Handles the Ks SDK's response for the direct load path and carries that request's context to
 * LoadInteractionListener and ShowViewRunnable. A loaded banner or an error each adds one entry to
 * the shared results vector. A loaded banner gets a price and has its view posted to the main
 * thread for attaching. An error goes to the listener or the callback and is reported with code 7.
 */
package bannerads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.Date;
import java.util.Vector;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;

public class LoadCallbackListener implements KsLoadManager.BannerAdListener {

    public final KsBannerPosition position;
    public final Vector results;
    public final AdBiddingHelper.LoadCallback callback;
    public final AdRequest request;
    public final Date date;
    public final Activity activity;
    public final String tag;
    public final PositionConfig requestInfo;
    public final String cacheKey;

    @Override
    public void onBannerAdLoad(@Nullable KsBannerAd ksBannerAd) {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onBannerAdLoad");
        // A null ad fails the load as an SDK error does.
        if (null == ksBannerAd) {
            onError(-1, "数据为空");
            return;
        }
        results.add(1);
        KsAdVideoPlayConfig videoPlayConfig = (new KsAdVideoPlayConfig.Builder()).build();
        videoPlayConfig.setVideoSoundEnable(request.getMute() == 0);
        View adView = ksBannerAd.getView(activity, new LoadInteractionListener(this), videoPlayConfig);
        position.price = AdReporter.calculatePrice(ksBannerAd.getECPM(), request,requestInfo);
        // The shared main-thread Handler is created on first use; posting through it moves the
        // container change onto the main looper, where Android view updates must run, whatever
        // thread the SDK calls back on.
        if (AdmobManager.handlerMain == null) {
            AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
        }
        AdmobManager.handlerMain.post(new ShowViewRunnable(this, adView));
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(AdmobTag.QbManagerHolder_p , "___" + Process.myPid() + "___loadBanner_KsBanner_onError=" + code + ":" + msg);
        results.add(1);
        // With no callback, the listener's onFail fires only for the first error, guarded by index
        // 4.
        if(callback == null && !position.callbackFlags[4]) {
            position.callbackFlags[4] = true;
            request.getListener().onFail(code + ":" + msg);
        }
        // With a callback, onFailed runs once per request and only within 6000 ms of the request
        // date: an error 4000 ms after the request calls it, an error after 7000 ms does not.
        if(callback != null && !position.retried && new Date().getTime() - date.getTime() <= 6000L) {
            position.retried = true;
            callback.onFailed();
        }

        AdReporter.report(request,position.adUnitId, position.price,
                date, activity, tag,
                requestInfo.getSdkType(),
                "7",code + ":" + msg,cacheKey, request.getExtra(), requestInfo.getCodeId());
    }

    public LoadCallbackListener(KsBannerPosition position, Vector results, AdBiddingHelper.LoadCallback loadCallback, AdRequest request, Date date, Activity activity, String tag, PositionConfig requestInfo, String cacheKey) {
        this.position = position;
        this.results = results;
        this.callback = loadCallback;
        this.request = request;
        this.date = date;
        this.activity = activity;
        this.tag = tag;
        this.requestInfo = requestInfo;
        this.cacheKey = cacheKey;
    }
}
