/*
 * Wraps one ad-SDK native-express feed slot as a Position with two entry points. biddingLoad runs
 * a bidding pre-request whose outcome is kept in biddingState, biddingPrice and biddingFailMsg and
 * exposed through the getters. biddingShow later hands the stored ad to the request listener. load
 * requests an ad directly and reports through the request listener or a LoadCallback. Both run the
 * same gates in the same order before creating a NativeExpressAD: SDK slot id present, position
 * initialized, request limit, exposure limit. showFeed then moves the loaded view into a container
 * on the main thread.
 */
package ads.gdtnative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ads.admob.AdmobManager;
import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import report.AdReporter;
import registry.AdPositionRegistry;

public class GdtFeedPosition extends Position implements FeedPosition {
    public PositionConfig config;// 广告代码位配置
    public String posId;// 广告代码位id
    public String biddingFailMsg = "";// 预请求失败信息
    public int biddingPrice = -1;// 预请求获取到的广告eCpm
    public int biddingState = 0;// 预请求状态 1：成功 -1：失败 0：初始化 2：已展示
    /**
     * Set only by biddingLoad, after the slot-id check; the bid listeners read it as the event
     * time, while load uses its own local start date.
     */
    public Date loadTime;
    /**
     * Assigned only by biddingLoad; biddingShow returns without notifying while it is null.
     */
    public AdRequest request;
    public boolean retried=false;//是否已执行过重试，true：已重试；false：未重试
    /**
     * Only indexes 1, 2 and 4 are read in these files. Unlike retried, neither biddingLoad nor
     * load clears them, so on a reused position each guarded event fires at most once.
     */
    public boolean[] callbackFlags = {false, false, false, false, false, false};//接口回调标识 1：曝光 2：点击 4：接口错误
    /**
     * Set by the listeners' onADLoaded; showFeed does nothing while it is null.
     */
    public View adView;// 广告响应View
    /**
     * The last container showFeed added the view to, kept so the next showFeed can detach the view
     * from it first.
     */
    public ViewGroup adContainer;// 广告容器
    /**
     * Replaced with a new map on each attempt that reaches the exposure-limit check, and sent to
     * reportExtras on the first exposure.
     */
    public ConcurrentHashMap<String, Object> extras = null;// 额外数据

    public GdtFeedPosition(int sdkId) {}

    /**
     * Unlike load, the config comes from AdReporter.resolveConfig and is kept in this.config along
     * with the request; getBiddingSdkEnum and biddingShow depend on both. Every gate failure sets
     * biddingState to -1 and a biddingFailMsg, then calls failBidding for bid mode 1 or
     * failLoading otherwise.
     */
    @Override
    public void biddingLoad(final AdRequest request,final PositionConfig positionConfig){
        request.prepare();
        final String adSlotId=request.getAdSlotId();
        final String reqId=request.getRequestId();
        final Activity context = request.getContext();
        PositionConfig config = AdReporter.resolveConfig(request, positionConfig, this);
        posId=config.getPositionId();
        sdkType=config.getSdkType();
        this.config=config;
        this.request=request;
        // An empty SDK slot id fails before loadTime is set and without a reportEvent call, unlike
        // the later gates.
        if(config.getSdkPosId().isEmpty()){
            String msg="该类型代码位ID没有申请，请联系管理员";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            biddingFailMsg=msg;
            biddingState=-1;
            if(config.getBidMode()==1){
                AdBiddingHelper.failBidding(request);
            }else {
                AdBiddingHelper.failLoading(request);
            }
            return;
        }
        loadTime =new Date();
        // Only positions listed by AdPositionRegistry.getInitialized for this activity may load.
        if (!AdPositionRegistry.getInitialized(context).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
            String msg = "请求失败，未初始化";
            biddingFailMsg=msg;
            biddingState=-1;
            if(config.getBidMode()==1){
                AdBiddingHelper.failBidding(request);
            }else {
                AdBiddingHelper.failLoading(request);
            }
            AdReporter.reportEvent(request, posId, biddingPrice, loadTime, context, reqId, config.getSdkType(), "7", msg,adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }

        // -1 means the request is allowed; any other value is a wait in seconds. For example, 30
        // yields a message asking to retry after 30 seconds.
        int requestWaitSeconds = AdReporter.checkRequestLimit(context, config, loadTime);
        if (-1 != requestWaitSeconds) {
            String msg = "超过请求次数，请" + requestWaitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            biddingFailMsg=msg;
            biddingState=-1;
            if(config.getBidMode()==1){
                AdBiddingHelper.failBidding(request);
            }else {
                AdBiddingHelper.failLoading(request);
            }
            AdReporter.reportEvent(request, posId, biddingPrice, loadTime, context, reqId, config.getSdkType(), "7", msg,adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }
        // The fresh map is passed to checkExposureLimit and then kept in extras for reportExtras
        // on the first exposure.
        extras = new ConcurrentHashMap<>();
        int showWaitSeconds = AdReporter.checkExposureLimit(context, config, loadTime, extras);
        if (-1 != showWaitSeconds) {
            String msg = "超过展现次数，请" + showWaitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            biddingFailMsg=msg;
            biddingState=-1;
            if(config.getBidMode()==1){
                AdBiddingHelper.failBidding(request);
            }else {
                AdBiddingHelper.failLoading(request);
            }
            AdReporter.reportEvent(request, posId, biddingPrice, loadTime, context, reqId, config.getSdkType(), "7", msg,adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }
        // Reset before each SDK request; the load listeners allow one retry while it is false.
        retried=false;
        //广点通sdk
        int width = request.getWidth();
        // A height of 0 or less becomes WRAP_CONTENT (-2): height 0 gives ADSize(width, -2), while
        // 320 passes through. Width is never adjusted.
        int height = request.getHeight() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : request.getHeight();
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD mADManager = new NativeExpressAD(context, adSize, config.getSdkPosId(), new GdtFeedBidListener(this, request, context, reqId, config,adSlotId));
        int policy = 0;
        // Muted only when getAutoPlayMuted returns exactly 1; any other value plays with sound.
        boolean muted = request.getAutoPlayMuted() == 1;
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(policy) // 自动播放策略
                .setAutoPlayMuted(muted) // 自动播放时是否静音
                .build());
        // Requests a single ad; the outcome arrives in GdtFeedBidListener.
        mADManager.loadAD(1);
    }

    /**
     * Marks the position as shown (state 2) even when request is null. On the bidding path, onLoad
     * comes from here and not from GdtFeedBidListener.onADLoaded.
     */
    @Override
    public void biddingShow(Activity context){
        biddingState=2;
        AdRequest req=request;
        if(req==null){
            return;
        }
        req.getListener().onLoad(this);
    }

    @Override
    public String getBiddingFailMsg(){
        return biddingFailMsg;
    }

    @Override
    public int getBiddingPrice(){
        return biddingPrice;
    }

    /**
     * config is assigned only in biddingLoad, so this reflects the most recent bidding request.
     */
    @Override
    public SdkEnum getBiddingSdkEnum() {
        return SdkEnum.get(config.getSdkType());
    }

    @Override
    public int getBiddingState(){
        return biddingState;
    }

    @Override
    public void setBidEcpm(int winPrice, int secondPrice, SdkEnum sdkEnum){
    }

    // 加载信息流广告---广点通
    @Override
    public void load(final AdRequest request, final AdBiddingHelper.LoadCallback callback, final Vector<Integer> results) {
        // Direct-load path: the config is taken from request.getPositionConfig() and is stored in
        // neither this.config nor this.request. Each gate failure appends 1 to results, then calls
        // callback.loadNext() or, with no callback, onFail with the message. The slot-id failure
        // is the only gate failure that is not reported.
        request.prepare();
        final String adSlotId = request.getAdSlotId();
        final String reqId = request.getRequestId();
        final Activity context = request.getContext();
        PositionConfig config = request.getPositionConfig();
        posId = config.getPositionId();
        this.sdkType = config.getSdkType();
        if (config.getSdkPosId().isEmpty()) {
            String msg = "该类型代码位ID没有申请，请联系管理员";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            results.add(1);
            if (null != callback) {
                callback.loadNext();
            } else {
                request.getListener().onFail(msg);
            }
            return;
        }
        // Local start time, passed to GdtFeedLoadListener as loadDate for reports and the 6000 ms
        // retry window; loadTime is left untouched.
        Date start = new Date();
        if (!AdPositionRegistry.getInitialized(context).contains(config.getPositionId())) {
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___" + "未初始化");
            results.add(1);
            if (null != callback) {
                callback.loadNext();
            } else {
                request.getListener().onFail("请求失败，未初始化");
            }
            AdReporter.reportEvent(request, posId, biddingPrice, start, context, reqId, config.getSdkType(), "7", "请求失败，未初始化",adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }
        int requestWaitSeconds = AdReporter.checkRequestLimit(context, config, start);
        if (-1 != requestWaitSeconds) {
            String msg = "超过请求次数，请" + requestWaitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            results.add(1);
            if (null != callback) {
                callback.loadNext();
            } else {
                request.getListener().onFail(msg);
            }
            AdReporter.reportEvent(request, posId, biddingPrice, start, context, reqId, config.getSdkType(), "7", msg,adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }
        extras = new ConcurrentHashMap<>();
        int showWaitSeconds = AdReporter.checkExposureLimit(context, config, start, extras);
        if (-1 != showWaitSeconds) {
            String msg = "超过展现次数，请" + showWaitSeconds + "秒后再试";
            Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadFeed_GdtFeed_" + msg);
            results.add(1);
            if (null != callback) {
                callback.loadNext();
            } else {
                request.getListener().onFail(msg);
            }
            AdReporter.reportEvent(request, posId, biddingPrice, start, context, reqId, config.getSdkType(), "7", msg,adSlotId,request.getTraceId(),config.getSdkPosId());
            return;
        }
        retried=false;
        //广点通sdk
        int width = request.getWidth();
        int height = request.getHeight() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : request.getHeight();
        ADSize adSize = new ADSize(width, height);
        // The listener receives results and callback so that its outcomes are counted and a
        // failure can move on to loadNext.
        NativeExpressAD mADManager = new NativeExpressAD(context, adSize, config.getSdkPosId(), new GdtFeedLoadListener(this, results, request, start, context, reqId, config, adSlotId,callback));
        int policy = 0;
        boolean muted = request.getAutoPlayMuted() == 1;
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(policy) // 自动播放策略
                .setAutoPlayMuted(muted) // 自动播放时是否静音
                .build());
        mADManager.loadAD(1);
    }

    /**
     * Does nothing until a view is loaded. The move runs on the main thread through
     * AdmobManager.handlerMain, which is created with the main looper if unset. Removing the view
     * from the previous container first matters because Android's addView throws when the child
     * already has a parent.
     */
    @Override
    public void showFeed(final Activity context, final ViewGroup container) {
        if (null != adView) {
            if (null == AdmobManager.handlerMain) {
                AdmobManager.handlerMain = new Handler(Looper.getMainLooper());
            }
            AdmobManager.handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    if (null != adContainer) {
                        adContainer.removeView(adView);
                    }
                    container.addView(adView);
                    adContainer = container;
                }
            });
        }
    }

    // 供回调类读写广告状态的访问方法
    public static int setPrice(GdtFeedPosition feed, int price) {
        // Setters return the value they store; the price stored here is what getBiddingPrice and
        // every reportEvent in the listeners read.
        feed.biddingPrice = price;
        return price;
    }

    public static View setAdView(GdtFeedPosition feed, View view) {
        feed.adView = view;
        return view;
    }

    public static ViewGroup setAdContainer(GdtFeedPosition feed, ViewGroup container) {
        feed.adContainer = container;
        return container;
    }

    public static String getPosId(GdtFeedPosition feed) {
        return feed.posId;
    }

    public static String setBiddingFailMsg(GdtFeedPosition feed, String msg) {
        feed.biddingFailMsg = msg;
        return msg;
    }

    public static int getPrice(GdtFeedPosition feed) {
        return feed.biddingPrice;
    }

    public static int setBiddingState(GdtFeedPosition feed, int state) {
        feed.biddingState = state;
        return state;
    }

    public static ConcurrentHashMap getExtras(GdtFeedPosition feed) {
        return feed.extras;
    }

    public static View getAdView(GdtFeedPosition feed) {
        return feed.adView;
    }

    public static Date getLoadTime(GdtFeedPosition feed) {
        return feed.loadTime;
    }

    public static ViewGroup getAdContainer(GdtFeedPosition feed) {
        return feed.adContainer;
    }
}
