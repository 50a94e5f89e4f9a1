/*
 * Receives the SDK callbacks for a direct load started by GdtFeedPosition.load, as opposed to the
 * bidding path. Each callback first appends 1 to the caller's results vector. A loaded view is
 * priced, rendered and handed straight to the request listener's onLoad. A failure calls the
 * listener's onFail when no LoadCallback was given; when one was, the callback may call loadNext
 * once, within 6000 ms of the load start. Exposure and click are reported only once, through the
 * position's callbackFlags, using the loadDate passed in as the event time.
 */
package ads.gdtnative;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;
import util.DownloadConfirm;

public class GdtFeedLoadListener implements NativeExpressAD.NativeExpressADListener {
    public final GdtFeedPosition feed;
    /**
     * Raw Vector owned by the caller of GdtFeedPosition.load. Every callback here and most in
     * GdtFeedLoadMediaListener append 1, so its size counts the callbacks received.
     */
    public final Vector results;
    public final AdRequest request;
    /**
     * The start time captured in load; it is used as the event time in every report and as the
     * base of the 6000 ms retry window.
     */
    public final Date loadDate;
    public final Activity activity;
    public final String requestId;
    public final PositionConfig config;
    public final String slotId;
    /**
     * When null, failures go to the request listener's onFail. When set, failures may call
     * loadNext instead, and onFail is never called from this listener.
     */
    public final AdBiddingHelper.LoadCallback callback;

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADClicked");
        results.add(1);
        if(request.hasListener()&&AdReporter.isReportable(request.getPlacement())){
            request.getListener().onClicked();
        }
        boolean[] callbackFlags = feed.callbackFlags;
        // Only the first click is reported; callbackFlags[2] is not cleared by a new load.
        if (!callbackFlags[2]) {
            callbackFlags[2] = true;
            AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), loadDate, activity, requestId, config.getSdkType(), "5", "",slotId,request.getTraceId(),config.getSdkPosId());
        }
    }


    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADClosed");
        results.add(1);
        request.getListener().onDismiss();
        AdPositionRegistry.setLoading(activity,false);
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADExposure");
        results.add(1);

        boolean[] callbackFlags = feed.callbackFlags;
        // Same once-only exposure handling as the bid path: eCPM, the exposure report and the
        // extras report all sit behind callbackFlags[1].
        if (!callbackFlags[1]) {
            callbackFlags[1] = true;
            if(request.hasListener()&&AdReporter.isReportable(request.getPlacement())){
                feed.eCPM=AdReporter.calcEcpm(GdtFeedPosition.getPrice(feed), request);
                request.getListener().onExposure(feed);
            }
            AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), loadDate, activity, requestId, config.getSdkType(), "3", "",slotId,request.getTraceId(),config.getSdkPosId());
            AdPositionRegistry.setLoading(activity,false);
            AdReporter.reportExtras(GdtFeedPosition.getExtras(feed), activity, config);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADLeftApplication");
        results.add(1);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADLoaded");
        results.add(1);
        // Each view overwrites the position's price and view and fires onLoad, so if several
        // arrive, the position keeps the last one; load asks for a single ad through loadAD(1).
        for (final NativeExpressADView adView : adList) {

            if (!AdBiddingHelper.isDownloadConfirmDisabled(activity.getApplicationContext())) {
                adView.setDownloadConfirmListener(DownloadConfirm.INSTANCE);
            }
            // 视频类广告需监听播放状态
            if (adView.getBoundData().getAdPatternType() == 2) {
                adView.setMediaListener(new GdtFeedLoadMediaListener(this));
            }
            // The price is stored before render, so onLoad below already sees it.
            GdtFeedPosition.setPrice(feed, AdReporter.calcPrice(adView.getECPM(), request, config));
            //广告重新渲染方法
            adView.render();

            GdtFeedPosition.setAdView(feed, adView);
            // onLoad does not wait for the render result, so onRenderFail may still call onFail
            // for the same ad.
            request.getListener().onLoad(feed);
            AdPositionRegistry.setLoading(activity,false);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onNoAD=" + adError.getErrorCode()+":"+adError.getErrorMsg());
        results.add(1);
        AdPositionRegistry.setLoading(activity,false);
        // With no callback, the first failure among onNoAD, onRenderFail and onVideoError reaches
        // onFail, guarded by callbackFlags[4]; here the listener sees the SDK text with a fixed
        // substring removed.
        if(callback==null&&feed.callbackFlags[4]==false){
            feed.callbackFlags[4]=true;
            request.getListener().onFail(adError.getErrorCode()+":"+adError.getErrorMsg().replace("优量汇", ""));
        }
        // With a callback, only one retry is allowed per load, and only within 6000 ms of
        // loadDate. A failure 4 s after the start sets retried and calls loadNext; a second
        // failure adds nothing; a first failure at 7 s neither retries nor calls onFail.
        if(callback!=null&&feed.retried==false&&new Date().getTime()-loadDate.getTime()<=6000){
            feed.retried=true;
            callback.loadNext();
        }
        String msg = adError.getErrorCode()+":"+adError.getErrorMsg();

        AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), loadDate, activity, requestId, config.getSdkType(), "7", msg,slotId,request.getTraceId(),config.getSdkPosId());
    }


    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onRenderFail");
        results.add(1);
        if(callback==null&&feed.callbackFlags[4]==false){
            feed.callbackFlags[4]=true;
            request.getListener().onFail("onRenderFail:渲染错误");
        }
        // Same single, time-limited retry rule as onNoAD, sharing the same retried flag.
        if(callback!=null&&feed.retried==false&&new Date().getTime()-loadDate.getTime()<=6000){
            feed.retried=true;
            callback.loadNext();
        }
        String msg = "onRenderFail:渲染错误";

        AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), loadDate, activity, requestId, config.getSdkType(), "7", msg,slotId,request.getTraceId(),config.getSdkPosId());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onRenderSuccess");
        results.add(1);
    }

    public GdtFeedLoadListener(GdtFeedPosition feed, Vector results, AdRequest request, Date loadDate, Activity activity, String requestId, PositionConfig config, String slotId, AdBiddingHelper.LoadCallback callback) {
        this.feed = feed;
        this.results = results;
        this.request = request;
        this.loadDate = loadDate;
        this.activity = activity;
        this.requestId = requestId;
        this.config = config;
        this.slotId = slotId;
        this.callback = callback;
    }
}
