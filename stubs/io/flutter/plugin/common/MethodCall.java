// Stand-in for the Flutter engine's method call: a method name and its arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no arguments or no such key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Only Map arguments are read here; Flutter also reads JSONObject arguments, where this
        // cast throws.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
