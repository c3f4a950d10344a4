/*
 * Plays the Dart caller in Robolectric tests. It looks up the handler registered under "version"
 * in the engine's channel map and invokes it with itself as the Result. Whichever reply comes back
 * is stored in reply as a list. A reply that arrives later from another thread lands in the same
 * field, so callers poll it.
 */
package com.teldavio.jylflutterapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// The Dart side: sends a call on "version" and keeps the reply. start() is the README's start.
@RunWith(RobolectricTestRunner.class)
public class DartSide implements MethodChannel.Result {
    List<Object> reply;

    DartSide call(MainActivity activity, String method, Map<String, ?> arguments) {
        activity.getFlutterEngine().getDartExecutor().get("version").handler.onMethodCall(new MethodCall(method, arguments), this);
        return this;
    }

    @Test
    public void start() {
        // The method name comes from the "call" system property, and all system properties serve
        // as the arguments map.
        call(Robolectric.buildActivity(MainActivity.class).setup().get(), System.getProperty("call"), (Map) System.getProperties());
        System.out.println("version: " + reply);
    }

    public void success(Object result) {
        // Arrays.asList accepts a null result, which List.of would reject.
        reply = Arrays.asList("success", result);
    }

    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // The message is dropped, and errorDetails must not be null, because List.of throws on
        // null elements.
        reply = List.of(errorCode, errorDetails);
    }

    public void notImplemented() {
        reply = List.of("notImplemented");
    }
}
