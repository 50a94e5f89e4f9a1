/*
 * Attached by GdtFeedLoadListener.onADLoaded to video ads, it works entirely through that
 * listener's public fields. Every callback except onVideoReady appends 1 to the shared results
 * vector. Completion notifies the request listener and reports under code "4". A video error
 * follows the direct-load failure rule: it calls onFail once when no LoadCallback was given, or
 * loadNext once within 6000 ms of the load start when one was.
 */
package ads.gdtnative;

import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;

import report.AdReporter;

public class GdtFeedLoadMediaListener implements NativeExpressMediaListener {
    /**
     * Held by reference, so changes made here to retried and callbackFlags are the same ones
     * GdtFeedLoadListener reads.
     */
    public final GdtFeedLoadListener listener;
    @Override
    public void onVideoCached(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoCached");
        listener.results.add(1);
    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoComplete");
        listener.results.add(1);
        // Notifies only when a listener is set; the completion report below runs either way.
        if(listener.request.hasListener()){
            listener.request.getListener().onVideoComplete();
        }
        AdReporter.reportEvent(listener.request, GdtFeedPosition.getPosId(listener.feed), GdtFeedPosition.getPrice(listener.feed), listener.loadDate, listener.activity, listener.requestId, listener.config.getSdkType(), "4", "",listener.slotId,listener.request.getTraceId(),listener.config.getSdkPosId());
    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError adError) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoError=" + adError.getErrorCode()+":"+adError.getErrorMsg());
        listener.results.add(1);
        // callbackFlags[4] is shared with the load listener's onNoAD and onRenderFail, so a video
        // error after an earlier failure does not call onFail again. The message passed here keeps
        // the SDK text unmodified.
        if(listener.callback==null&&listener.feed.callbackFlags[4]==false){
            listener.feed.callbackFlags[4]=true;
            listener.request.getListener().onFail(adError.getErrorCode()+":"+adError.getErrorMsg());
        }
        String msg = adError.getErrorCode()+":"+adError.getErrorMsg();
        // feed.retried is shared with GdtFeedLoadListener, so if onNoAD or onRenderFail already
        // retried, a video error does not call loadNext again. An error 5 s after the start with
        // no earlier retry does call it.
        if(listener.callback!=null&&listener.feed.retried==false&&new Date().getTime()-listener.loadDate.getTime()<=6000){
            listener.feed.retried=true;
            listener.callback.loadNext();
        }
        AdReporter.reportEvent(listener.request, GdtFeedPosition.getPosId(listener.feed), GdtFeedPosition.getPrice(listener.feed), listener.loadDate, listener.activity, listener.requestId, listener.config.getSdkType(), "7", msg,listener.slotId,listener.request.getTraceId(),listener.config.getSdkPosId());
    }

    @Override
    public void onVideoInit(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoInit");
        listener.results.add(1);
    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoLoading");
        listener.results.add(1);
    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPageClose");
        listener.results.add(1);
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPageOpen");
        listener.results.add(1);
    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoPause");
        listener.results.add(1);
    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long duration) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoReady=" +duration);
        listener.request.getListener().onVideoReady();
    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {
        Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_onVideoStart");
        listener.results.add(1);
    }

    public GdtFeedLoadMediaListener(GdtFeedLoadListener loadListener) {
       listener=loadListener;
    }
}
