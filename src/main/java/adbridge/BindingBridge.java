/*
 * Keeps the engine binding from the latest attach in a static field; the activity argument is
 * ignored and nothing here clears it.
 */
package adbridge;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The engine binding the plugin was attached with. */
public final class BindingBridge {
    public static FlutterPlugin.FlutterPluginBinding binding;

    private BindingBridge() {
    }

    public static void attach(Activity activity, FlutterPlugin.FlutterPluginBinding binding) {
        BindingBridge.binding = binding;
    }
}
