// Stand-in for the Flutter engine's messenger. It keeps each channel's handler by channel name,
// so the engine's part (the example, a test) can call a method handler or listen to a stream.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain class of handler maps here; Flutter's messenger is an interface that sends and receives
 * binary messages.
 */
public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
}
