package io.flutter.plugin.common;

import java.util.Map;

// Stand-in for the Flutter engine's method call.
public class MethodCall {
    public final String method;
    private final Map<String, ?> arguments;

    public MethodCall(String method, Map<String, ?> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Null arguments throw here; Flutter returns null.
     */
    public <T> T argument(String key) {
        return (T) arguments.get(key);
    }
}
