/*
 * Plays the engine's part for both plugins under Robolectric. The constructor first defines the
 * manifest's permissions, then attaches both plugins to the engine and afterwards to one activity.
 * call() subscribes to the event channel, invokes the handler the plugin registered on the
 * messenger, then lets settle() pump the main looper until output and network work stop. Every
 * event, answer, opened screen and permission request goes through print(), and its list keeps the
 * whole transcript in order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.auth.FlutterAliAuthPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import plugin.AdPlugin;

/**
 * The Flutter engine's part, under Robolectric: attaches both plugins as the engine does (engine
 * first, then activity), subscribes to the ad events before each call as the Dart side does, calls
 * a channel's handler, runs the main looper until nothing more happens, and prints each event map,
 * each answer, and each screen or permission request the activity gets.
 */
public class FlutterHost {
    /**
     * listen() looks up the stream handler registered under this name; if the plugin registered
     * none, get() yields null and the call throws.
     */
    public static final String EVENTS = "com.tb.mob/event_";

    /**
     * setup() takes the activity through create, start and resume, so the plugins attach to a
     * resumed activity.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final BinaryMessenger messenger = new BinaryMessenger();
    /** Everything printed, in order. */
    public final List<String> printed = new ArrayList<>();
    public final AdPlugin adPlugin = new AdPlugin();
    public final FlutterAliAuthPlugin authPlugin = new FlutterAliAuthPlugin();
    /**
     * The request already printed; Robolectric keeps returning the latest request, so this stops
     * openScreens from printing it again on every pass.
     */
    private ShadowActivity.PermissionsRequest lastPermissions;

    /**
     * Permissions are defined first so any protection-level lookup made while attaching finds
     * them. Both plugins then get the engine binding before either gets the activity.
     */
    public FlutterHost() {
        definePermissions();
        FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger);
        adPlugin.onAttachedToEngine(engine);
        authPlugin.onAttachedToEngine(engine);
        ActivityPluginBinding binding = new ActivityPluginBinding(activity);
        adPlugin.onAttachedToActivity(binding);
        authPlugin.onAttachedToActivity(binding);
    }

    /** Defines, as Android does, the permissions the manifest asks for: two normal, two dangerous. */
    private void definePermissions() {
        String[][] levels = {{"android.permission.INTERNET", "normal"}, {"android.permission.ACCESS_NETWORK_STATE", "normal"},
                {"android.permission.READ_PHONE_STATE", "dangerous"}, {"android.permission.ACCESS_COARSE_LOCATION", "dangerous"}};
        for (String[] level : levels) {
            PermissionInfo info = new PermissionInfo();
            info.name = level[0];
            // Only "dangerous" maps to PROTECTION_DANGEROUS and any other string is recorded as
            // normal. So, of these four, only the two dangerous ones can pass a filter on
            // protection level.
            info.protectionLevel = level[1].equals("dangerous") ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
    }

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    /** Subscribes to the ad events; after the end of a stream its sink drops events, as the engine's does. */
    public void listen() {
        // A new sink is passed to onListen on every call; what becomes of earlier sinks is up to
        // the plugin's stream handler.
        messenger.streamHandlers.get(EVENTS).onListen(null, new EventChannel.EventSink() {
            private boolean ended;

            @Override
            public void success(Object event) {
                if (!ended) {
                    // Events must be maps; any other payload throws ClassCastException here.
                    print("event " + new JSONObject((Map<?, ?>) event));
                }
            }

            @Override
            public void error(String code, String message, Object details) {
                if (!ended) {
                    print("event error " + code + " " + message);
                }
            }

            @Override
            public void endOfStream() {
                ended = true;
            }
        });
    }

    /** Calls method on channel with arguments (a Map, or null), then runs until things settle. */
    public void call(String channel, String method, Object arguments) {
        send(channel, method, arguments);
        settle();
    }

    /** Calls method on channel with arguments, after subscribing to the ad events. */
    public void send(String channel, String method, Object arguments) {
        // Subscribing before every call gives a handler that emits events at once a sink to emit
        // into.
        listen();
        // Prefixes each answer line, e.g. "answer chan meth true".
        String name = channel + " " + method;
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                print("answer " + name + " " + (answer instanceof Map ? new JSONObject((Map<?, ?>) answer) : answer));
            }

            @Override
            public void error(String code, String message, Object details) {
                print("answer " + name + " error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                print("answer " + name + " not implemented");
            }
        };
        // Only RuntimeException is turned into an error answer; an Error still propagates out of
        // call.
        try {
            messenger.methodHandlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            // The engine answers a handler's exception as an error.
            result.error("error", String.valueOf(e), null);
        }
    }

    /** Runs the main looper until five quiet seconds (of its clock) pass with no network call under way. */
    public void settle() {
        int seen = -1;
        // The pool's task counts show whether network work is still running; the cast fails if the
        // executor is not a ThreadPoolExecutor.
        ThreadPoolExecutor network = (ThreadPoolExecutor) core.ThreadPool.executor;
        // quiet grows by 100 looper milliseconds per pass and drops to 0 while network tasks are
        // outstanding or when new output was printed. With nothing happening, 50 passes (5000 /
        // 100) end the loop, about one real second given the 20 ms sleeps.
        for (long quiet = 0; quiet < 5000; quiet = network.getTaskCount() > network.getCompletedTaskCount() ? 0 : quiet + 100) {
            try {
                // The real sleep lets network threads run, since the looper's clock only moves
                // when idleFor advances it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            openScreens();
            if (printed.size() != seen) {
                seen = printed.size();
                quiet = 0;
            }
        }
    }

    /** Opens each activity the plugin started, and prints each permission request. */
    @SuppressWarnings("unchecked")
    private void openScreens() {
        // Drains every started intent, so each screen is built once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // the system's permission dialog
            }
            try {
                // The screen class is loaded by its component name and built with its own intent
                // through setup, so its lifecycle code runs; a class not on the classpath aborts
                // the run.
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildActivity(screen, intent).setup();
                print("screen " + screen.getSimpleName() + " opened with codeId " + intent.getStringExtra("codeId"));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowActivity.PermissionsRequest permissions = shadowOf(activity).getLastRequestedPermission();
        // Compared by identity, so a request object already printed is skipped while a new one is
        // printed.
        if (permissions != null && permissions != lastPermissions) {
            lastPermissions = permissions;
            print("permissions requested " + String.join(",", permissions.requestedPermissions));
        }
    }
}
