/*
 * Applies a real-time pitch shift and optional robot modulation to buffers of 4-byte native-order
 * float samples, as the WebRTC plugin's external frame-processing hook. All effect state is static
 * and shared. applySettings writes clamped parameters. reset, also reached through initialize,
 * sizes the window and clears the history. applyEffect, driven by process, reads the parameters
 * and rewrites the buffer in place while advancing the ring and phases. Ring contents, write index
 * and both phases change only while the ringBuffer monitor is held. runSelfTest drives the same
 * path with synthetic buffers and then puts the caller's settings back.
 */
package app.update;

import tuple.NamedSetting;

import maps.MapUtils;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class AudioEffectProcessor implements AudioProcessingAdapter.ExternalAudioFrameProcessing {
    /**
     * Circular history of the last 8192 input samples; the read delay stays below hopSize, at most
     * 2048, so both heads stay inside it.
     */
    public static final float[] ringBuffer;
    public static volatile boolean robotMode;
    public static volatile double pitchSemitones;
    /**
     * Held in [-6, 6]; each unit adds 0.35 semitone to the shift, so the full range moves pitch by
     * at most 2.1 semitones either way.
     */
    public static volatile double characterLevel;

    public static volatile String effectName;
    /**
     * Delay in samples of the first read head behind writeIndex, in [0, hopSize), carried across
     * calls so consecutive buffers join without a jump.
     */
    public static double phase;
    /**
     * Crossfade window length in samples, derived from sampleRate in reset.
     */
    public static double hopSize;
    public static double lfoPhase;
    public static int sampleRate;
    public static boolean enabled;
    public static final AudioEffectProcessor INSTANCE;
    public static int writeIndex;

    /**
     * Only non-null arguments change anything, and numbers are clamped: pitch 20.0 becomes 12.0
     * and character -9.0 becomes -6.0.
     */
    public static void applySettings(final Double pitch, final Double character, final Boolean robot, final String name) {
        if (pitch != null) {
            AudioEffectProcessor.pitchSemitones = Math.max(-12.0, Math.min(12.0, pitch.doubleValue()));
        }
        if (character != null) {
            AudioEffectProcessor.characterLevel = Math.max(-6.0, Math.min(6.0, character.doubleValue()));
        }
        if (robot != null) {
            AudioEffectProcessor.robotMode = robot;
        }
        if (name != null) {
            AudioEffectProcessor.effectName = name;
        }
    }

    // Pitch shift with two crossfaded read heads over the ring buffer; robot mode adds amplitude modulation.
    // Leaves the buffer untouched when the effect is neutral or the buffer is too small.
    public static void applyEffect(final int frameCount, final ByteBuffer byteBuffer) {
        if (frameCount <= 0) {
            return;
        }
        final double pitch = AudioEffectProcessor.pitchSemitones;
        // Pitch -5 with character -2 gives 2^(-5.7/12) ≈ 0.719, a lower voice.
        final double ratio = Math.pow(2.0, (AudioEffectProcessor.characterLevel * 0.35 + pitch) / 12.0);
        final boolean robot = AudioEffectProcessor.robotMode;
        // Within ±0.1% of ratio 1 with robot off, nothing is written, so the output stays
        // bit-identical to the input.
        if (ratio > 0.999 && ratio < 1.001 && !robot) {
            return;
        }
        // A native-order duplicate with absolute offsets leaves the caller's position, limit and
        // byte order unchanged.
        final ByteBuffer duplicate = byteBuffer.duplicate().order(ByteOrder.nativeOrder());
        final int position = duplicate.position();
        final int remaining = duplicate.remaining();
        // A buffer with nothing remaining, such as one never flipped, falls back to its full
        // capacity.
        final int available = (remaining > 0 ? remaining : duplicate.capacity());
        // One 4-byte float per frame: 480 frames need 1920 bytes, so a 960-byte buffer is left as
        // it was.
        if (available < frameCount * 4) {
            return;
        }
        // Same monitor as reset and disable, so the ring and phases cannot be cleared halfway
        // through a buffer.
        synchronized (AudioEffectProcessor.ringBuffer) {
            final double hop = AudioEffectProcessor.hopSize;
            for (int i = 0; i < frameCount; ++i) {
                final int offset = position + i * 4;
                final float sample = duplicate.getFloat(offset);
                AudioEffectProcessor.ringBuffer[AudioEffectProcessor.writeIndex] = sample;
                // The delay moves by 1 - ratio per sample, and adding hop before % keeps it
                // non-negative. With hop 1024 and ratio 0.719, delay 1023.9 becomes (0.281 +
                // 1023.9 + 1024) % 1024 = 0.181, a wrap the window hides.
                final double read1 = (1 - ratio + AudioEffectProcessor.phase + hop) % hop;
                AudioEffectProcessor.phase = read1;
                final double read2 = (read1 + hop / 2) % hop;
                // sin²(x) + sin²(x + π/2) = 1, so the two gains always sum to one, and each head's
                // gain is zero where its delay wraps.
                final double sw1 = Math.sin(Math.PI * read1 / hop);
                final double sw2 = Math.sin(Math.PI * read2 / hop);
                
                // Java's % keeps the sign of a negative difference, so adding 8192 and taking %
                // again maps 5 - 10 = -5 to slot 8187.
                final float head1Sample = AudioEffectProcessor.ringBuffer[((AudioEffectProcessor.writeIndex - (int)Math.floor(read1)) % 8192 + 8192) % 8192];
                final int wrapped2 = (AudioEffectProcessor.writeIndex - (int)Math.floor(read2)) % 8192;
                final int head2Index = wrapped2 < 0 ? wrapped2 + 8192 : wrapped2;
                double mixed = head1Sample * sw1 * sw1 + AudioEffectProcessor.ringBuffer[head2Index] * sw2 * sw2;

                if (robot) {
                    // The modulator spans -0.65 to 1.35, giving an overall gain from -0.0725 to
                    // 1.2275 after the mix below.
                    final double robotLFO = Math.sin(AudioEffectProcessor.lfoPhase) + 0.35;
                    // The step is divided by sampleRate, so the modulation speed in time does not
                    // change with the rate set by reset.
                    AudioEffectProcessor.lfoPhase += 345.57519189487726 / AudioEffectProcessor.sampleRate;
                    if (AudioEffectProcessor.lfoPhase > 6.283185307179586) {
                        AudioEffectProcessor.lfoPhase -= 6.283185307179586;
                    }
                    mixed = mixed * robotLFO * 0.65 + mixed * 0.35;
                }
                AudioEffectProcessor.writeIndex = (AudioEffectProcessor.writeIndex + 1) % 8192;
                duplicate.putFloat(offset, (float)mixed);
            }
        }
    }

    /**
     * Same ratio test as applyEffect, so "identity" is true when the settings alone make
     * applyEffect return early.
     */
    public static Map currentSettings() {
        final double pitch = pitchSemitones;
        final double ratio = Math.pow(2.0, (characterLevel * 0.35 + pitch) / 12.0);
        return MapUtils.mapOf(new NamedSetting[] {
            new NamedSetting("pitch", pitchSemitones),
            new NamedSetting("character", characterLevel),
            new NamedSetting("robot", robotMode),
            new NamedSetting("name", effectName),
            new NamedSetting("active", enabled),
            new NamedSetting("identity", ratio > 0.999 && ratio < 1.001 && !robotMode)
        });
    }
    /**
     * Detaches this processor only if the plugin, controller and post-processing adapter all
     * exist, then clears the history. Exceptions from detaching are swallowed, so the flag and
     * state are reset anyway.
     */
    public final synchronized void disable() {
        if (!AudioEffectProcessor.enabled) {
            return;
        }
        try {
            final FlutterWebRTCPlugin sharedSingleton = FlutterWebRTCPlugin.sharedSingleton;
            if (sharedSingleton != null) {
                final AudioProcessingController audioProcessingController = sharedSingleton.getAudioProcessingController();
                if (audioProcessingController != null) {
                    final AudioProcessingAdapter capturePostProcessing = audioProcessingController.capturePostProcessing;
                    if (capturePostProcessing != null) {
                        capturePostProcessing.removeProcessor(this);
                    }
                }
            }
        }
        catch (Exception ignored) {
        }
        AudioEffectProcessor.enabled = false;
        synchronized (AudioEffectProcessor.ringBuffer) {
            Arrays.fill(AudioEffectProcessor.ringBuffer, 0, 8192, 0.0f);
            AudioEffectProcessor.writeIndex = 0;
            AudioEffectProcessor.phase = 0.0;
            AudioEffectProcessor.lfoPhase = 0.0;
        }
    }
    /**
     * Runs four checks and restores the caller's settings afterwards. The reset in finally also
     * restores the caller's sampleRate and leaves the ring empty.
     */
    public final LinkedHashMap runSelfTest() {
        // Insertion order is kept, so results appear in check order, followed by "ok".
        final LinkedHashMap results = new LinkedHashMap();
        final double pitchSemitones = AudioEffectProcessor.pitchSemitones;
        final double characterLevel = AudioEffectProcessor.characterLevel;
        final boolean robotMode = AudioEffectProcessor.robotMode;
        final String effectName = AudioEffectProcessor.effectName;
        final int sampleRate = AudioEffectProcessor.sampleRate;
        try {
            applySettings(0.0, 0.0, false, "normal");
            this.reset(48000);
            final float[] samples = new float[480];
            for (int i = 0; i < 480; ++i) {
                // A ramp in [-1, 1] repeating every 97 samples: i = 0 gives -1.0, i = 48 gives 0.0
                // and i = 96 gives 1.0.
                samples[i] = (i % 97 - 48) / 48.0f;
            }
            final ByteBuffer buffer = ByteBuffer.allocateDirect(1920).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 480; ++i) {
                buffer.putFloat(samples[i]);
            }
            ((Buffer)buffer).flip();
            applyEffect(480, buffer);
            int k = 0;
            boolean passthrough = true;
            while (k < 480) {
                if (buffer.getFloat(k * 4) != samples[k]) {
                    passthrough = false;
                    break;
                }
                ++k;
            }
            results.put("identity_passthrough", passthrough);
            // Second check: a lower voice over 8 buffers of 480 samples, 3840 in all; only the
            // last round's output is inspected.
            applySettings(-5.0, -2.0, false, "deep");
            this.reset(48000);
            final ByteBuffer effectBuffer = ByteBuffer.allocateDirect(1920).order(ByteOrder.nativeOrder());
            for (int round = 0; round < 8; ++round) {
                ((Buffer)effectBuffer).clear();
                for (int i = 0; i < 480; ++i) {
                    effectBuffer.putFloat(samples[i]);
                }
                ((Buffer)effectBuffer).flip();
                applyEffect(480, effectBuffer);
            }
            int index = 0;
            boolean nonZero = false;
            while (index < 480) {
                if (effectBuffer.getFloat(index * 4) != 0.0f) {
                    nonZero = true;
                    break;
                }
                ++index;
            }
            results.put("fx_nonzero", nonZero);
            // Third check: 480 shorts fill only 960 bytes, half the 1920 needed, so every byte
            // must come back unchanged.
            applySettings(-5.0, -2.0, false, "deep");
            this.reset(48000);
            final ByteBuffer shortBuffer = ByteBuffer.allocateDirect(960).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 480; ++i) {
                shortBuffer.putShort(i * 2, (short)(samples[i] * 1000));
            }
            final byte[] before = new byte[shortBuffer.capacity()];
            // Copying through a duplicate leaves shortBuffer's own position at 0 for the call
            // below.
            shortBuffer.duplicate().get(before);
            applyEffect(480, shortBuffer);
            final byte[] after = new byte[shortBuffer.capacity()];
            shortBuffer.duplicate().get(after);
            results.put("undersized_untouched", Arrays.equals(before, after));
            boolean threw = false;
            try {
                // Fourth check: reuses the first buffer while the deep settings are still applied.
                this.process(3, 480, buffer);
            }
            catch (Exception ex) {
                threw = true;
            }
            results.put("process_no_throw", !threw);
            final Collection<?> values = results.values();
            // Every earlier result must be exactly Boolean.TRUE. The value is computed before "ok"
            // is added, so it does not count itself.
            boolean ok = true;
            if (!values.isEmpty()) {
                final Iterator iterator = values.iterator();
                while (iterator.hasNext()) {
                    if (!Objects.equals(iterator.next(), Boolean.TRUE)) {
                        ok = false;
                        break;
                    }
                }
            }

            results.put("ok", ok);
            return results;
        }
        finally {
            applySettings(pitchSemitones, characterLevel, robotMode, effectName);
            // reset ignores a non-positive saved rate and keeps the 48000 used by the checks.
            this.reset(sampleRate);
        }
    }
    @Override
    public final void initialize(final int sampleRateHz, final int channelCount) {
        // Channel count is not used; only the rate reaches the effect.
        this.reset(sampleRateHz);
    }
    @Override
    public final void process(final int bands, final int frames, final ByteBuffer byteBuffer) {
        // Exceptions stop here and never propagate back to the caller; the band count is not used.
        try {
            applyEffect(frames, byteBuffer);
        }
        catch (Exception ignored) {}
    }
    @Override
    public final void reset(final int newSampleRate) {
        synchronized (AudioEffectProcessor.ringBuffer) {
            // A non-positive rate keeps the previous one but still recomputes the window and
            // clears the history.
            if (newSampleRate > 0) {
                AudioEffectProcessor.sampleRate = newSampleRate;
            }
            AudioEffectProcessor.hopSize =
            Math.max(256.0, Math.min(2048.0, AudioEffectProcessor.sampleRate / 46.875));
            Arrays.fill(AudioEffectProcessor.ringBuffer, 0, 8192, 0.0f);
            AudioEffectProcessor.writeIndex = 0;
            AudioEffectProcessor.phase = 0.0;
            AudioEffectProcessor.lfoPhase = 0.0;
        }
    }

    static {
        INSTANCE = new AudioEffectProcessor();
        AudioEffectProcessor.effectName = "normal";
        AudioEffectProcessor.sampleRate = 48000;
        AudioEffectProcessor.hopSize = 1024.0;
        ringBuffer = new float[8192];
    }
}
