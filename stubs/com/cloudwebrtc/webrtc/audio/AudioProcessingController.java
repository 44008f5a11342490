// Stand-in for the flutter_webrtc plug-in's audio processing (the plug-in and WebRTC can't be had
// here).
package com.cloudwebrtc.webrtc.audio;

public class AudioProcessingController {
    public final AudioProcessingAdapter capturePostProcessing = new AudioProcessingAdapter();
}
