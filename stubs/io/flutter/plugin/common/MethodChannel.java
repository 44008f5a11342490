// Stand-in for the Flutter engine's MethodChannel (the engine can't be had here): only what the
// project calls.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    // The app's side of the channel: calls that the Dart side sends reach handler.
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setAppHandler(name, handler);
    }

    // Sends a call to the Dart side; callback may be null when no answer is wanted.
    public void invokeMethod(String method, Object arguments, Result callback) {
        // Runs the Dart handler at once, so callback may fire before this returns; Flutter's
        // replies later.
        messenger.sendToDart(name, new MethodCall(method, arguments), callback);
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
