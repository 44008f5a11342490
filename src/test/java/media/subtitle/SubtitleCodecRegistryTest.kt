/*
 * Robolectric tests of SubtitleCodecRegistry, which offers many small callback roles at once. They
 * include a subtitle parser factory, a camera use-case classifier and a startup clock. Others are
 * task continuations, a component creator, a crypto engine factory, a failure handler and handle
 * factories. Each test drives one role through its public method and checks the result or the
 * exception.
 */
package media.subtitle

import android.os.Bundle

import bitmapsub.BitmapSubtitleParser

import camera.AnalysisUseCase
import camera.CameraUseCase
import camera.CaptureUseCase
import camera.PreviewUseCase

import convertible.Convertible

import dependency.RequiredDependency

import dvb.DvbSubtitleParser

import failure.Failure

import firelog.FirelogRegistry

import format.MediaFormat

import mp4vtt.Mp4VttSubtitleParser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import sharing.StreamSharingUseCase

import spec.HandleOptions
import spec.HandleSpec
import spec.SpecHandle

import ssa.SsaSubtitleParser

import startup.StartupClock

import subrip.SubripSubtitleParser

import tasks.TaskResult

import ttml.TtmlSubtitleParser

import tx3g.Tx3gSubtitleParser

import usecase.CaptureKind

import webvtt.WebVttSubtitleParser

import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Security

@RunWith(RobolectricTestRunner::class)
class SubtitleCodecRegistryTest {
    private val registry = SubtitleCodecRegistry(0)

    /**
     * Use case declared only in this test, which toCaptureKind must still classify as
     * VIDEO_CAPTURE.
     */
    class VideoCapture : CameraUseCase()

    @Test
    fun parserFactoryServesTheNineTypes() {
        // Maps each MIME type to its expected cue replacement behavior and parser class. The first
        // four types give 1 and the rest give 2.
        val types = mapOf(
            "application/x-subrip" to (1 to SubripSubtitleParser::class.java),
            "text/vtt" to (1 to WebVttSubtitleParser::class.java),
            "application/ttml+xml" to (1 to TtmlSubtitleParser::class.java),
            "text/x-ssa" to (1 to SsaSubtitleParser::class.java),
            "application/x-quicktime-tx3g" to (2 to Tx3gSubtitleParser::class.java),
            "application/dvbsubs" to (2 to DvbSubtitleParser::class.java),
            "application/x-mp4-vtt" to (2 to Mp4VttSubtitleParser::class.java),
            "application/pgs" to (2 to BitmapSubtitleParser::class.java),
            "application/vobsub" to (2 to BitmapSubtitleParser::class.java),
        )
        for ((type, expected) in types) {
            // Every format gets a one-byte initialization list, so the parsers that keep one
            // receive a non-null list.
            val format = MediaFormat(type, listOf(byteArrayOf(1)))
            assertTrue(type, registry.supportsFormat(format))
            assertEquals(type, expected.first, registry.cueReplacementBehavior(format))
            // createParser must return exactly this class; pgs and vobsub both map to
            // BitmapSubtitleParser.
            assertEquals(type, expected.second, registry.createParser(format).javaClass)
        }
        // A null MIME type is rejected like an unknown one.
        for (type in listOf(null, "audio/mp4")) {
            val format = MediaFormat(type, null)
            assertFalse(registry.supportsFormat(format))
            // String templates render null as "null", so that case reads "Unsupported MIME type:
            // null".
            val message = "Unsupported MIME type: $type"
            assertEquals(message, assertThrows(IllegalArgumentException::class.java) { registry.createParser(format) }.message)
            assertEquals(message, assertThrows(IllegalArgumentException::class.java) { registry.cueReplacementBehavior(format) }.message)
        }
    }

    @Test
    fun toCaptureKindTakesTheFirstMatch() {
        assertEquals(CaptureKind.PREVIEW, SubtitleCodecRegistry.toCaptureKind(PreviewUseCase()))
        assertEquals(CaptureKind.IMAGE_CAPTURE, SubtitleCodecRegistry.toCaptureKind(CaptureUseCase()))
        assertEquals(CaptureKind.IMAGE_ANALYSIS, SubtitleCodecRegistry.toCaptureKind(AnalysisUseCase()))
        assertEquals(CaptureKind.VIDEO_CAPTURE, SubtitleCodecRegistry.toCaptureKind(VideoCapture()))
        assertEquals(CaptureKind.STREAM_SHARING, SubtitleCodecRegistry.toCaptureKind(StreamSharingUseCase()))
        // The bare base class matches none of the subclasses and maps to UNDEFINED.
        assertEquals(CaptureKind.UNDEFINED, SubtitleCodecRegistry.toCaptureKind(CameraUseCase()))
    }

    @Test
    fun recordStartKeepsTheFirstTime() {
        // The first call records the time and sets started.
        registry.recordStart()
        val first = StartupClock.startTime
        // After a 5 ms pause, an overwrite would give a later timestamp, so equality below shows
        // the first time was kept.
        Thread.sleep(5)
        registry.recordStart()
        assertTrue(StartupClock.started)
        assertEquals(first, StartupClock.startTime)
    }

    @Test
    fun thenUnwrapsABundleOnlyForKind15() {
        val bundle = Bundle()
        // A successful Bundle comes back as the same object.
        assertSame(bundle, SubtitleCodecRegistry.rpcSource.then(TaskResult(bundle, null)))
        val error = IllegalStateException("offline")
        // A failed task becomes an IOException with the message "SERVICE_NOT_AVAILABLE" and the
        // original error as its cause.
        val failed = assertThrows(IOException::class.java) { SubtitleCodecRegistry.rpcSource.then(TaskResult(null, error)) }
        assertEquals("SERVICE_NOT_AVAILABLE", failed.message)
        assertSame(error, failed.cause)
        // A successful value that isn't a Bundle fails the cast.
        assertThrows(ClassCastException::class.java) { SubtitleCodecRegistry.rpcSource.then(TaskResult("text", null)) }
        // firelogSource returns null whatever the result holds.
        assertNull(SubtitleCodecRegistry.firelogSource.then(TaskResult(bundle, null)))
    }

    @Test
    fun createComponentBuildsTheFactoryOnce() {
        // The container lambda returns a new RequiredDependency for any type it is asked for.
        val created = registry.createComponent { RequiredDependency() } as SubtitleCodecRegistry
        val factory = FirelogRegistry.factory
        assertNotNull(factory)
        assertEquals(0, created.kind)
        // A second call must reuse the factory already stored in FirelogRegistry.
        registry.createComponent { RequiredDependency() }
        assertSame(factory, FirelogRegistry.factory)
    }

    @Test
    fun newInstanceFindsKeyFactories() {
        // With a null provider, any installed provider offering RSA is accepted.
        assertEquals("RSA", (registry.newInstance("RSA", null) as KeyFactory).algorithm)
        val provider = KeyFactory.getInstance("RSA").provider
        // A given provider is used as is, so the KeyFactory reports that same provider object.
        assertSame(provider, (registry.newInstance("RSA", provider) as KeyFactory).provider)
        assertThrows(NoSuchAlgorithmException::class.java) { registry.newInstance("NoSuchKey", null) }
        // An unknown algorithm fails both with and without an explicit provider.
        assertThrows(NoSuchAlgorithmException::class.java) { registry.newInstance("NoSuchKey", Security.getProviders()[0]) }
    }

    @Test
    fun handleRethrowsTheFailure() {
        val failure = Failure("broken")
        // handle throws the very Failure it was given rather than wrapping it.
        assertSame(failure, assertThrows(Failure::class.java) { registry.handle(failure) })
    }

    @Test
    fun smallCallbacks() {
        val before = System.currentTimeMillis()
        // The result must fall between two system-clock reads taken around the call.
        assertTrue(registry.currentTimeMillis() in before..System.currentTimeMillis())
        // mapTimestamp returns its input unchanged.
        assertEquals(1234L, registry.mapTimestamp(1234L))
        assertEquals("value", registry.convert(Convertible { "value" }))
        // convert casts its argument to Convertible, so a plain String fails.
        assertThrows(ClassCastException::class.java) { registry.convert("plain") }
        // release is only checked for not throwing.
        registry.release()
        // acceptsSequence answers false even for an arbitrary string.
        assertFalse(registry.acceptsSequence("anything"))
        val spec = HandleSpec()
        val options = HandleOptions()
        val handle = registry.newHandle(spec, options) as SpecHandle
        assertSame(spec, handle.spec)
        assertSame(options, handle.options)
        // defaultHandle pairs the shared DEFAULT spec with null options.
        val defaultHandle = registry.defaultHandle() as SpecHandle
        assertSame(HandleSpec.DEFAULT, defaultHandle.spec)
        assertNull(defaultHandle.options)
    }
}
