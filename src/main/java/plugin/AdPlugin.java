/*
 * Bridges a Flutter app to a native ad SDK. Calls on the "com.tb.mob" method channel are routed by
 * name in handleMethodCall to SDK init, a permission request, two native video screens, or splash,
 * interstitial and reward-video loads. Outcomes flow back to Dart as maps with an "event" key on
 * the "com.tb.mob/event_" event channel. onAttachedToEngine must run first, since it stores the
 * binding both channels are built from, and onAttachedToActivity must run before any call that
 * uses the activity. The static eventSink is the shared state every SDK callback reads.
 */
package plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ads.admob.R;
import com.ads.admob.bean.RewardPosition;
import com.ads.admob.saas.PlayletFragmentActivity;
import com.ads.admob.saas.VideoFragmentActivity;
import com.ads.admob.utils.ValueUtils;

import adbridge.ActivityBridge;
import adbridge.BindingBridge;
import adsdk.AdSdk;
import admodel.AdInfo;
import adconfig.InteractionRequest;
import adconfig.RewardRequest;
import adconfig.SdkConfig;
import adconfig.SplashRequest;

import adpermission.PermissionHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AdPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel methodChannel;
    public Activity activity;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Static so that callbacks from any instance reach the most recent listener. It is replaced on
     * each onListen and never cleared, not even by onCancel, so it is null only until Dart first
     * listens.
     */
    public static EventChannel.EventSink eventSink = null;


    /**
     * Builds the event channel from pluginBinding, so it is only valid after onAttachedToEngine
     * has stored that binding.
     */
    public final void initEventChannel() {
        Log.d("____initEventChannel", "________");

        EventChannel eventChannel = new EventChannel(pluginBinding.getBinaryMessenger(), "com.tb.mob/event_");
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                        Log.d("____initEventChannel", "onListen");
                        // This assigns the static field, not the parameter of the same name, and
                        // that is what lets later ad and init callbacks reach this listener.
                        AdPlugin.eventSink = eventSink;
                    }
                    @Override
                    public void onCancel(Object arguments) {
                        Log.d("____initEventChannel", "onCancel");
                    }
                }
        );
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.d("____onAttachedToEngine", "________");
        pluginBinding = flutterPluginBinding;
        // The channel name must match the Dart side; this instance handles every call arriving on
        // it.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.tb.mob");
        methodChannel.setMethodCallHandler(this);
        initEventChannel();
    }



    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d("____onMethodCall","________");

        // Calls are dispatched by name only, and outcomes are reported as event-channel maps
        // rather than through the result object.
        handleMethodCall(call);
    }



    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        Log.d("onDetachedFromEngine","________");
        if(methodChannel!=null)
            methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.d("onAttachedToActivity","________");
        // The activity is kept for starting screens, showing the splash dialog and handing to the
        // SDK; both bridges receive it together with the engine binding.
        activity =binding.getActivity();
        ActivityBridge.attach(activity,pluginBinding);
        BindingBridge.attach(activity,pluginBinding);

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // After a configuration change, the new activity replaces the stored one and both bridges
        // are attached again with it.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
    }


    public final void handleMethodCall(MethodCall call) {
        Map<String, Object> argMap = ValueUtils.getValue(call.arguments, new HashMap<String, Object>());
        // A call whose argument map is null or empty is dropped here, including requestPermission,
        // which reads no arguments, so Dart must send at least one entry with every call.
        if (argMap == null || argMap.isEmpty()) {
            return;
        }
        if (call.method.equals("init")) {
            initSdk(argMap);
            return;
        }
        Log.d("eventChannel____initEE", call.method);
        if (call.method.equals("requestPermission")) {
            requestPermissionIfNeeded();
            return;
        }

        // codeId is read once here for the two screen launches; the ad loaders read it again from
        // argMap themselves.
        String codeId = ValueUtils.getString(argMap.get("codeId"));
        Intent intent = null;
        if(call.method.equals("loadVideo")) {
            // The screen receives codeId as an Intent extra under the key "codeId", and the call
            // returns before the sink is checked.
            intent = new Intent(activity, VideoFragmentActivity.class);
            intent.putExtra("codeId", codeId);
            activity.startActivity(intent);
            return;
        }
        if(call.method.equals("loadPlaylet")) {
            intent = new Intent(activity, PlayletFragmentActivity.class);
            intent.putExtra("codeId", codeId);
            activity.startActivity(intent);
            return;
        }
        // Only logged; the ad loads below still run with a null sink, and their callbacks then
        // send nothing.
        if(eventSink==null){
            Log.d("eventChannel____initEE", "ee==null");
        }
        // These checks are not chained with else, but the names are distinct, so at most one load
        // runs per call; an unknown name does nothing.
        if(call.method.equals("loadSplash")) {
            loadSplashAd(argMap, eventSink);
        }
        if(call.method.equals("loadInteraction")) {
            loadInteractionAd(argMap, eventSink);
        }
        if(call.method.equals("loadRewardVideo")) {
            loadRewardVideoAd(argMap, eventSink);
        }
    }

    /**
     * Builds the SDK config from codeId alone and initializes with the application context rather
     * than the activity.
     */
    public final void initSdk(Map<String, Object> argMap) {
        String codeId = ValueUtils.getString(argMap.get("codeId"));
        SdkConfig sdkConfig = new SdkConfig.SdkConfigBuilder()
                .codeId(codeId)
                .build();

        AdSdk.init(activity.getApplicationContext(), sdkConfig, new AdSdk.InitListener() {
            @Override
            public void onDpSuccess() {
                Log.d("init____onDpSuccess","init");
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onDpSuccess");

            }

            @Override
            public void onSuccess() {
                Log.d("init____onSuccess","init");
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onSuccess");

                // The success event is posted 2000 ms later and the stream is then ended. The sink
                // is read when the delay expires, so a listener that arrives during those two
                // seconds still gets the event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventChannel.EventSink sink=eventSink;
                        if(sink!=null) {
                            sink.success(event);
                            eventSink.endOfStream();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onFail(String msg) {
                Log.d("init____onFail","init="+msg);
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onFail");
                event.put("message", msg);
                // Failure takes the same delayed path as success, adding the SDK's text under
                // "message".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventChannel.EventSink sink=eventSink;
                        if(sink!=null) {
                            sink.success(event);
                            eventSink.endOfStream();
                        }
                    }
                }, 2000);

            }
        });
    }

    public final void requestPermissionIfNeeded() {
        Log.d("RequestPermissionIfNece", "________");
        // Hands the stored activity to PermissionHelper, so the plugin must already be attached to
        // an activity.
        PermissionHelper.request(activity);
    }

    //插屏广告
    public final void loadInteractionAd(Map<String, Object> argMap, EventChannel.EventSink eventSink) {
        // This parameter shadows the static field. Every callback below uses the sink passed in at
        // call time, even if onListen later replaces the static one.
        String codeId = ValueUtils.getString(argMap.get("codeId"));
        // The default display's width in pixels becomes the ad's express width; a 1080-pixel-wide
        // screen gives 1080.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int expressWidth = displayMetrics.widthPixels;
        InteractionRequest request = new InteractionRequest.InteractionRequestBuilder()
                .codeId(codeId)
                .width(expressWidth)
                .build();
        // Show and click events leave the stream open, while close and failure send their event
        // and then end it.
        AdSdk.loadInteractionAd(request, activity, new AdSdk.InteractionListener() {

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onExposure(AdInfo info) {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdShow");
                event.put("eCPM", info.getEcpm());
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onClicked() {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClick");
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onDismiss() {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClose");
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }

            @Override
            public void onFail(String msg) {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onError");
                event.put("message", msg);
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }
            @Override
            public void getSDKID(Integer sdkId, String appId) {

            }
        });
    }

    //激励视频广告
    public final void loadRewardVideoAd(Map<String, Object> argMap, EventChannel.EventSink eventSink) {
        // userId and extra are passed to the SDK in the request alongside codeId, each read from
        // the call arguments.
        String codeId = ValueUtils.getString(argMap.get("codeId"));
        String userId = ValueUtils.getString(argMap.get("userId"));
        String extra = ValueUtils.getString(argMap.get("extra"));
        RewardRequest request = new RewardRequest.RewardRequestBuilder()
                .codeId(codeId)
                .userId(userId)
                .extra(extra)
                .build();

        // As with the interstitial, eventSink here is the parameter captured at load time. Dart
        // can see onAdShow with orderNo and eCPM, onReward and onAdClick; onAdClose and onError
        // also end the stream.
        AdSdk.loadRewardVideoAd(request, activity, new AdSdk.RewardListener() {
            @Override
            public void onExposure(String orderNo, AdInfo info) {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdShow");
                event.put("orderNo", orderNo);
                event.put("eCPM", info.getEcpm());
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onRewardVerify() {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onReward");
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onClick() {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClick");
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onClose() {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClose");
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }

            @Override
            public void onFail(String msg) {
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onError");
                event.put("message", msg);
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void getSDKID(Integer sdkId, String appId) {
            }

            @Override
            public void onRewardVideoCached(RewardPosition rewardPosition) {

            }
        });
    }

    //开屏
    public final void loadSplashAd(Map<String, Object> argMap, EventChannel.EventSink eventSink) {
        String codeId = ValueUtils.getString(argMap.get("codeId"));

        // The dialog's style comes from one R class, and its layout and container id from another.
        // The container inside the layout is where the SDK renders the splash.
        Dialog dialog =new Dialog(activity, com.caltelio.ad_flutter3105.R.style.tb_flutter_TransparentDialogStyle);
        dialog.setContentView(R.layout.dialog_fullscreen);
        final FrameLayout adContainer = dialog.findViewById(R.id.mContainer);
        // The dialog is shown before the request is built, so it is on screen before the SDK is
        // asked to fill its container.
        dialog.show();
        //点击空白处不消失
        dialog.setCancelable(false);
        // Because setCancelable(false) also blocks the back key, only onDismiss or onFail below
        // remove the dialog.
        dialog.setCanceledOnTouchOutside(false);
        //去除背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // MATCH_PARENT in both directions makes the window, and with it the container, fill the
        // screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        SplashRequest request = new SplashRequest.SplashRequestBuilder()
                .codeId(codeId)
                .container(adContainer)
                .build();
        // eventSink is the parameter captured at load time. The dialog is effectively final, so
        // these callbacks can dismiss it.
        AdSdk.loadSplashAd(request, activity, new AdSdk.SplashListener() {
            @Override
            public void onExposure(AdInfo info) {
                Log.d("Splash____onExposure","Splash loadSplash");
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdShow");
                event.put("eCPM", info.getEcpm());
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onDismiss() {
                Log.d("Splash____onDismiss","Splash loadSplash");
                // The dialog is dismissed before onAdClose is sent, and the stream is then ended;
                // onFail follows the same order.
                dialog.dismiss();
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClose");
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }

            @Override
            public void onClicked() {
                Log.d("Splash____onClicked","Splash loadSplash");
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onAdClick");
                if (eventSink != null) {
                    eventSink.success(event);
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d("Splash____onFail","Splash loadSplash="+msg);
                dialog.dismiss();
                final Map<String, Object> event = new HashMap<>();
                event.put("event", "onError");
                event.put("message", msg);
                if (eventSink != null) {
                    eventSink.success(event);
                    eventSink.endOfStream();
                }
            }
        });
    }
}
