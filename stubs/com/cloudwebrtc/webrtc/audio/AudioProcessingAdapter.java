// Stand-in for the flutter_webrtc plug-in's audio processing (the plug-in and WebRTC can't be had
// here). WebRTC calls initialize, reset and process; each is handed to every processor added.
package com.cloudwebrtc.webrtc.audio;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioProcessingAdapter {
    public interface ExternalAudioFrameProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void reset(int newRate);

        void process(int numBands, int numFrames, ByteBuffer buffer);
    }

    private final List<ExternalAudioFrameProcessing> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(ExternalAudioFrameProcessing processor) {
        processors.add(processor);
    }

    public void removeProcessor(ExternalAudioFrameProcessing processor) {
        processors.remove(processor);
    }

    public void initialize(int sampleRateHz, int numChannels) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.initialize(sampleRateHz, numChannels);
        }
    }

    public void reset(int newRate) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.reset(newRate);
        }
    }

    // The frames are processed in place in buffer.
    public void process(int numBands, int numFrames, ByteBuffer buffer) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.process(numBands, numFrames, buffer);
        }
    }
}
