// Stand-in for the Flutter engine's messenger (the engine can't be had here). It keeps, for each
// channel, the app's handler and the Dart side's handler, and hands each call to the other side.
package io.flutter.plugin.common;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<Map.Entry<MethodCall, MethodChannel.Result>>> buffered = new HashMap<>();

    public void setAppHandler(String channel, MethodChannel.MethodCallHandler handler) {
        appHandlers.put(channel, handler);
    }

    // Whoever plays the Dart side sets its handler here. Calls that the app sent before are handed
    // on now, as Flutter's channel buffers do while the Dart side starts.
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        List<Map.Entry<MethodCall, MethodChannel.Result>> calls = buffered.remove(channel);
        if (calls != null) {
            for (Map.Entry<MethodCall, MethodChannel.Result> call : calls) {
                handler.onMethodCall(call.getKey(), call.getValue());
            }
        }
    }

    // A call from the Dart side to the app; not implemented when the app has no handler there.
    public void sendToApp(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = appHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(call, result);
        } else {
            result.notImplemented();
        }
    }

    // A call from the app to the Dart side; kept until the Dart side listens on the channel.
    public void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(call, result);
        } else {
            // Every early call is kept, without limit; Flutter's channel buffers keep one per
            // channel by default and drop older ones.
            buffered.computeIfAbsent(channel, name -> new ArrayList<>()).add(new AbstractMap.SimpleEntry<>(call, result));
        }
    }
}
