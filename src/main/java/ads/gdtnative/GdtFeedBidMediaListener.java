/*
 * Attached by GdtFeedBidListener.onADLoaded to video ads only, it reads all request context
 * through that listener's public fields instead of holding its own. Most callbacks only log.
 * Completion notifies the request listener and reports under code "4". A video error is handled
 * like a bid-path load failure: it claims callbackFlags[4] for the first failure message, sets
 * biddingState to -1, calls failBidding or failLoading by bid mode, and reports under code "7".
 */
package ads.gdtnative;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import bidding.AdBiddingHelper;
import report.AdReporter;

public class GdtFeedBidMediaListener implements NativeExpressMediaListener {
    /**
     * Held by reference, so state written through listener.feed is the same position that
     * GdtFeedBidListener and GdtFeedPosition read.
     */
    public final GdtFeedBidListener listener;

    @Override
    public void onVideoCached(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoCached");
    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoComplete");
        // Guarded by hasListener but, unlike clicks and exposures, not by isReportable; the report
        // below runs either way.
        if(listener.request.hasListener()){
            listener.request.getListener().onVideoComplete();
        }
        AdReporter.reportEvent(listener.request, GdtFeedPosition.getPosId(listener.feed), GdtFeedPosition.getPrice(listener.feed), GdtFeedPosition.getLoadTime(listener.feed), listener.activity, listener.requestId, listener.config.getSdkType(), "4", "",listener.slotId,listener.request.getTraceId(),listener.config.getSdkPosId());
    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError adError) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoError=" + adError.getErrorCode()+":"+adError.getErrorMsg());
        // The flag is shared with onNoAD and onRenderFail in GdtFeedBidListener, so an error after
        // an earlier failure leaves biddingFailMsg unchanged. Unlike onNoAD, this message keeps
        // the SDK text unmodified.
        if(listener.feed.callbackFlags[4]==false){
            listener.feed.callbackFlags[4]=true;
            listener.feed.biddingFailMsg=adError.getErrorCode()+":"+adError.getErrorMsg();
        }
        // A video error that follows a successful load turns biddingState from 1 back to -1 and
        // calls the bidding helper a second time.
        listener.feed.biddingState=-1;
        if(listener.config.getBidMode()==1){
            AdBiddingHelper.failBidding(listener.request);
        }else {
            AdBiddingHelper.failLoading(listener.request);
        }
        String msg = adError.getErrorCode()+":"+adError.getErrorMsg();
        AdReporter.reportEvent(listener.request, GdtFeedPosition.getPosId(listener.feed), GdtFeedPosition.getPrice(listener.feed), GdtFeedPosition.getLoadTime(listener.feed), listener.activity, listener.requestId, listener.config.getSdkType(), "7", msg,listener.slotId,listener.request.getTraceId(),listener.config.getSdkPosId());
    }

    @Override
    public void onVideoInit(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoInit");
    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoLoading");
    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPageOpen");
    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPause");
    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long duration) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoReady=" +duration);
        listener.request.getListener().onVideoReady();
    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoStart");
    }


    public GdtFeedBidMediaListener(GdtFeedBidListener gdtFeedBidListener) {
        this.listener=gdtFeedBidListener;
    }
}
