// Stand-in for the flutter_webrtc plug-in (the plug-in and WebRTC can't be had here): only its
// audio processing, as the project calls it.
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

public class FlutterWebRTCPlugin {
    // The plug-in as the engine registers it.
    public static FlutterWebRTCPlugin sharedSingleton;

    private final AudioProcessingController audioProcessingController = new AudioProcessingController();

    public AudioProcessingController getAudioProcessingController() {
        return audioProcessingController;
    }
}
