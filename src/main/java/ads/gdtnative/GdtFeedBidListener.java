/*
 * Receives the ad SDK's native-express callbacks for a bidding pre-request started by
 * GdtFeedPosition.biddingLoad. It turns them into state on that position, notifications to the
 * request's listener, and reportEvent calls. A successful load stores the view and price and sets
 * biddingState to 1. A no-ad or render failure sets it to -1 and keeps the first failure message.
 * Both outcomes then call AdBiddingHelper's failBidding or failLoading, chosen by the config's bid
 * mode. Exposure and click are each reported at most once through the position's callbackFlags,
 * with the event time read from the position's loadTime.
 */
package ads.gdtnative;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;
import util.DownloadConfirm;

public class GdtFeedBidListener implements NativeExpressAD.NativeExpressADListener {
    /**
     * GdtFeedBidMediaListener reads all six of these fields through its listener reference, so
     * they must stay public; the constructor sets each one once.
     */
    public final GdtFeedPosition feed;
    public final AdRequest request;
    public final Activity activity;
    public final String requestId;
    public final PositionConfig config;
    public final String slotId;

    /**
     * Every click reaches onClicked when the placement is reportable, but only the first is
     * reported: callbackFlags[2] is set here and no load clears it.
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADClicked");
        if(request.hasListener()&&AdReporter.isReportable(request.getPlacement())){
            request.getListener().onClicked();
        }
        boolean[] callbackFlags = feed.callbackFlags;
        if (!callbackFlags[2]) {
            callbackFlags[2] = true;
            AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), GdtFeedPosition.getLoadTime(feed), activity, requestId, config.getSdkType(), "5", "",slotId,request.getTraceId(),config.getSdkPosId());
        }
    }


    /**
     * Unlike click and exposure, the dismiss notification does not depend on isReportable; closing
     * also clears the activity's loading flag in AdPositionRegistry.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADClosed");
        if(request.hasListener()){
            request.getListener().onDismiss();
        }
        AdPositionRegistry.setLoading(activity,false);
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADExposure");

        // Guarded by callbackFlags[1], so a repeated exposure callback neither recomputes eCPM nor
        // reports or sends extras again.
        boolean[] callbackFlags = feed.callbackFlags;
        if (!callbackFlags[1]) {
            callbackFlags[1] = true;
            if(request.hasListener()&&AdReporter.isReportable(request.getPlacement())){
                // eCPM is derived from the price stored at load time and is assigned only when a
                // reportable listener will receive it; otherwise feed.eCPM keeps its previous
                // value.
                feed.eCPM=AdReporter.calcEcpm(GdtFeedPosition.getPrice(feed), request);
                request.getListener().onExposure(feed);
            }
            AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), GdtFeedPosition.getLoadTime(feed), activity, requestId, config.getSdkType(), "3", "",slotId,request.getTraceId(),config.getSdkPosId());
            AdPositionRegistry.setLoading(activity,false);
            // Sends the extras map that biddingLoad created and passed to checkExposureLimit.
            AdReporter.reportExtras(GdtFeedPosition.getExtras(feed), activity, config);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADLeftApplication");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onADLoaded");
        // Takes only the first view of the list, matching the single ad requested by loadAD(1) in
        // biddingLoad.
        final NativeExpressADView adView = adList.get(0);
        // The download-confirm listener is attached unless AdBiddingHelper reports it disabled for
        // this app context.
        if (!AdBiddingHelper.isDownloadConfirmDisabled(activity.getApplicationContext())) {
            adView.setDownloadConfirmListener(DownloadConfirm.INSTANCE);
        }
        // 视频类广告需监听播放状态
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(new GdtFeedBidMediaListener(this));
        }
        //广告重新渲染方法
        adView.render();
        // The stored view is what showFeed later attaches. The price is the SDK's eCPM passed
        // through calcPrice, and reportBid receives that converted value.
        GdtFeedPosition.setAdView(feed, adView);
        feed.biddingState=1;
        GdtFeedPosition.setPrice(feed, AdReporter.calcPrice(adView.getECPM(), request, config));
        AdReporter.reportBid("GdtFeed", GdtFeedPosition.getPrice(feed), config,request);

        // Bid mode 1 routes to failBidding, and any other mode to failLoading; the same split
        // appears in every outcome path of the bid listeners.
        if(config.getBidMode()==1){
            AdBiddingHelper.failBidding(request);
        }else {
            AdBiddingHelper.failLoading(request);
        }
        AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), GdtFeedPosition.getLoadTime(feed), activity, requestId, config.getSdkType(),"2","",slotId,request.getTraceId(),config.getSdkPosId());
        AdPositionRegistry.setLoading(activity,false);

    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onNoAD=" + adError.getErrorCode()+":"+adError.getErrorMsg());
        AdPositionRegistry.setLoading(activity,false);
        // callbackFlags[4] is shared with onRenderFail and GdtFeedBidMediaListener.onVideoError,
        // so only the first failure's text is kept in biddingFailMsg. Later failures still set
        // biddingState to -1, call the bidding helper and report.
        if(feed.callbackFlags[4]==false){
            feed.callbackFlags[4]=true;
            // The stored message has a fixed substring removed from the SDK text, while the
            // reported msg below keeps the full "code:message" text.
            feed.biddingFailMsg=adError.getErrorCode()+":"+adError.getErrorMsg().replace("优量汇","");
        }
        feed.biddingState=-1;
        if(config.getBidMode()==1){
            AdBiddingHelper.failBidding(request);
        }else {
            AdBiddingHelper.failLoading(request);
        }

        String msg = adError.getErrorCode()+":"+adError.getErrorMsg();
        AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), GdtFeedPosition.getLoadTime(feed), activity, requestId, config.getSdkType(), "7", msg,slotId,request.getTraceId(),config.getSdkPosId());
    }


    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onRenderFail");
        // A render failure carries no SDK error, so a fixed message is both stored and reported.
        if(feed.callbackFlags[4]==false){
            feed.callbackFlags[4]=true;
            feed.biddingFailMsg="onRenderFail:渲染错误";
        }
        feed.biddingState=-1;
        if(config.getBidMode()==1){
            AdBiddingHelper.failBidding(request);
        }else {
            AdBiddingHelper.failLoading(request);
        }
        String msg = "onRenderFail:渲染错误";

        AdReporter.reportEvent(request, GdtFeedPosition.getPosId(feed), GdtFeedPosition.getPrice(feed), GdtFeedPosition.getLoadTime(feed), activity, requestId, config.getSdkType(), "7", msg,slotId,request.getTraceId(),config.getSdkPosId());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onRenderSuccess");
    }

    public GdtFeedBidListener(GdtFeedPosition feed, AdRequest request, Activity activity, String reqId, PositionConfig config, String adSlotId) {
        this.feed = feed;
        this.request = request;
        this.activity = activity;
        this.requestId = reqId;
        this.config = config;
        this.slotId = adSlotId;
    }
}
