/*
 * Robolectric tests of the voice effect that MainActivity attaches to WebRTC capture. They cover
 * how settings clamp and keep earlier values on null, passthrough when the effect is neutral,
 * detaching through disable, and the built-in self-test. Each capture test starts the activity so
 * its engine setup attaches the effect. It then feeds sine frames through capture post-processing
 * and compares the bytes that go in with the bytes that come out.
 */
package app.update

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import java.nio.ByteBuffer
import java.nio.ByteOrder

import tech.ideagroup.idea_chat.MainActivity

@RunWith(RobolectricTestRunner::class)
class AudioEffectProcessorTest {
    // Starts the app and returns WebRTC's capture post-processing, set up at 48 kHz.
    private fun startCapture(): AudioProcessingAdapter {
        // Setting up the activity runs configureFlutterEngine, which adds the effect to capture
        // post-processing and enables it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val capture = FlutterWebRTCPlugin.sharedSingleton.audioProcessingController.capturePostProcessing
        // 48 kHz mono, so each 480-frame chunk fed below lasts 10 ms.
        capture.initialize(48000, 1)
        return capture
    }

    // Hands 480 frames of a sine to the capture post-processing rounds times; returns the input
    // and the last output bytes.
    private fun captured(capture: AudioProcessingAdapter, rounds: Int = 1): Pair<ByteArray, ByteArray> {
        // 1920 bytes hold 480 four-byte floats. The absolute puts leave the position at 0, so the
        // whole buffer is processed each round.
        val buffer = ByteBuffer.allocateDirect(1920).order(ByteOrder.nativeOrder())
        val input = ByteArray(1920)
        repeat(rounds) {
            for (i in 0 until 480) {
                // A sine of amplitude 0.5 with a period of 2π·7, about 44 samples. It is rewritten
                // every round because processing changes the buffer in place.
                buffer.putFloat(i * 4, Math.sin(i / 7.0).toFloat() * 0.5f)
            }
            // duplicate shares the bytes but has its own position, so copying out of it doesn't
            // move the position of buffer.
            buffer.duplicate().get(input)
            capture.process(1, 480, buffer)
        }
        // Only the last round's input and output are returned; the earlier rounds just feed the
        // effect.
        return input to ByteArray(1920).also { buffer.duplicate().get(it) }
    }

    @Test
    fun applySettingsKeepsNullsAndClamps() {
        // Out-of-range values are clamped: pitch 30 is stored as 12 and character -9 as -6.
        AudioEffectProcessor.applySettings(30.0, -9.0, true, "robot")
        // An all-null call keeps every earlier value, so the checks below still see the first
        // call's settings.
        AudioEffectProcessor.applySettings(null, null, null, null)
        val settings = AudioEffectProcessor.currentSettings()
        // The keys come back in this fixed order.
        assertEquals(listOf("pitch", "character", "robot", "name", "active", "identity"), settings.keys.toList())
        assertEquals(12.0, settings["pitch"])
        assertEquals(-6.0, settings["character"])
        assertEquals(true, settings["robot"])
        assertEquals("robot", settings["name"])
        // identity is false here because pitch, character and robot are all non-neutral.
        assertEquals(false, settings["identity"])
        // Pitch -30 clamps to the lower bound of -12. Character 0 and robot false clear the other
        // two effects, and a null name keeps "robot".
        AudioEffectProcessor.applySettings(-30.0, 0.0, false, null)
        assertEquals(-12.0, AudioEffectProcessor.currentSettings()["pitch"])
        // Pitch was the only non-neutral setting left, so setting it to 0 makes identity true.
        AudioEffectProcessor.applySettings(0.0, null, null, null)
        assertEquals(true, AudioEffectProcessor.currentSettings()["identity"])
    }

    @Test
    fun captureIsProcessedOnlyWhenTheEffectIsNotNeutral() {
        val capture = startCapture()
        AudioEffectProcessor.applySettings(0.0, 0.0, false, "normal")
        // With neutral settings, the output bytes must equal the input bytes exactly.
        captured(capture).let { (input, output) -> assertArrayEquals(input, output) }

        AudioEffectProcessor.applySettings(-5.0, 0.0, false, "deep")
        // After eight rounds, a pitch of -5 must have changed the samples.
        captured(capture, rounds = 8).let { (input, output) -> assertFalse(input.contentEquals(output)) }

        AudioEffectProcessor.applySettings(0.0, 0.0, true, "robot")
        // Resets the adapter at the same 48 kHz before the robot case runs.
        capture.reset(48000)
        captured(capture, rounds = 8).let { (input, output) -> assertFalse(input.contentEquals(output)) }
    }

    @Test
    fun disableDetachesFromCapture() {
        val capture = startCapture()
        // The effect is active right after startup because MainActivity enables it.
        assertEquals(true, AudioEffectProcessor.currentSettings()["active"])
        AudioEffectProcessor.INSTANCE.disable()
        assertEquals(false, AudioEffectProcessor.currentSettings()["active"])
        // Once detached, even a non-neutral setting leaves the captured bytes unchanged.
        AudioEffectProcessor.applySettings(-5.0, 0.0, false, "deep")
        captured(capture, rounds = 8).let { (input, output) -> assertArrayEquals(input, output) }
    }

    @Test
    fun selfTestPassesAndRestoresTheSettings() {
        AudioEffectProcessor.applySettings(3.0, 1.0, true, "mine")
        // runSelfTest returns a map of named checks plus an overall "ok".
        val report = AudioEffectProcessor.INSTANCE.runSelfTest()
        assertEquals(
            mapOf("identity_passthrough" to true, "fx_nonzero" to true, "undersized_untouched" to true,
                "process_no_throw" to true, "ok" to true),
            report,
        )
        // The self-test must put back the settings it found, here the non-neutral 3, 1, robot and
        // "mine".
        val settings = AudioEffectProcessor.currentSettings()
        assertEquals(listOf(3.0, 1.0, true, "mine"), listOf(settings["pitch"], settings["character"], settings["robot"], settings["name"]))
    }
}
