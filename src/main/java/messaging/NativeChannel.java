/*
 * MethodChannel subclass whose invoke forwards straight to invokeMethod, adding no behavior of its
 * own.
 */
package messaging;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's method channel to the Dart side.
 */
public class NativeChannel extends MethodChannel {
    public NativeChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    // callback may be null when no answer is wanted.
    public void invoke(String method, Object arguments, MethodChannel.Result callback) {
        // invokeMethod returns at once, and the Dart side's answer reaches callback later.
        invokeMethod(method, arguments, callback);
    }
}
