package io.flutter.plugin.common;

import java.util.Map;

// Stand-in for the Flutter engine's method channel.
public class MethodChannel {
    public MethodCallHandler handler;

    /**
     * Registers on construction; Flutter registers through setMethodCallHandler instead.
     */
    public MethodChannel(Map<String, MethodChannel> messenger, String name) {
        messenger.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
