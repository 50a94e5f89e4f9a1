/*
 * Holds the activity the plugin is hosted in, weakly, so a finished activity can still be
 * collected; attach replaces it and ignores the binding argument.
 */
package adbridge;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.lang.ref.WeakReference;

/** The activity the Flutter engine hosts the plugin in. */
public final class ActivityBridge {
    public static WeakReference<Activity> activity = new WeakReference<>(null);

    private ActivityBridge() {
    }

    public static void attach(Activity activity, FlutterPlugin.FlutterPluginBinding binding) {
        ActivityBridge.activity = new WeakReference<>(activity);
    }
}
