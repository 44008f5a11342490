// Stand-in for the Flutter engine (the engine can't be had here): a messenger, and the plug-in
// that the app uses, registered as the engine's generated registrant does.
package io.flutter.embedding.engine;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    public FlutterEngine() {
        FlutterWebRTCPlugin.sharedSingleton = new FlutterWebRTCPlugin();
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}
