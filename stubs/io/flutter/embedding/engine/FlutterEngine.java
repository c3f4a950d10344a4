package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

// Stand-in for the Flutter engine; its Dart executor holds the channels by name.
public class FlutterEngine {
    private final Map<String, MethodChannel> dartExecutor = new HashMap<>();

    public Map<String, MethodChannel> getDartExecutor() {
        return dartExecutor;
    }
}
