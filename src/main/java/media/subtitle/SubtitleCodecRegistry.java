/*
 * Implements many small callback interfaces in one class: subtitle parser lookup by MIME type,
 * camera use-case classification, a one-time startup timestamp, key-factory lookup, a task
 * continuation, a component factory and handle creation. Only then depends on instance state. It
 * reads kind, which the two shared instances set to 15 and 20 and createComponent sets to 0. The
 * three subtitle methods agree on the same nine MIME types. supportsFormat accepts exactly those,
 * while createParser and cueReplacementBehavior throw IllegalArgumentException for any other type,
 * null included.
 */
package media.subtitle;

import handles.Handle;
import handles.Releasable;

import camera.AnalysisUseCase;
import camera.CameraUseCase;
import camera.CaptureUseCase;
import camera.PreviewUseCase;

import timeline.TimestampMapper;

import usecase.CaptureKind;

import failure.Failure;
import failure.FailureHandler;

import components.ComponentCreator;

import clock.WallClock;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_face_bundled.D5_2;

import format.MediaFormat;

import bitmapsub.BitmapSubtitleParser;

import subtitle.SubtitleParser;
import subtitle.SubtitleParserFactory;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;
import java.util.Objects;

import firelog.FirelogFactory;
import firelog.FirelogOptions;
import firelog.FirelogRegistry;

import crypto.EngineFactory;

import spec.HandleFactory;
import spec.HandleOptions;
import spec.HandleSpec;
import spec.SpecHandle;

import startup.StartupClock;

import convert.Converter;

import convertible.Convertible;

import tasks.TaskContinuation;
import tasks.TaskResult;

import di.DependencyContainer;

import dependency.RequiredDependency;

import sharing.StreamSharingUseCase;

import text.Strings;

import dvb.DvbSubtitleParser;
import mp4vtt.Mp4VttSubtitleParser;
import webvtt.WebVttSubtitleParser;
import tx3g.Tx3gSubtitleParser;
import ssa.SsaSubtitleParser;
import subrip.SubripSubtitleParser;
import ttml.TtmlSubtitleParser;

public class SubtitleCodecRegistry implements Releasable, WallClock, TimestampMapper, FailureHandler, Converter, EngineFactory, TaskContinuation, ComponentCreator, SubtitleParserFactory, HandleFactory {
	/**
	 * With kind 15, then unwraps a Bundle result or raises IOException.
	 */
	public static final SubtitleCodecRegistry rpcSource = new SubtitleCodecRegistry(15);
	/**
	 * Kind 20 falls to the default branch of then, which returns null.
	 */
	public static final SubtitleCodecRegistry firelogSource = new SubtitleCodecRegistry(20);
    public final int kind;

    public SubtitleCodecRegistry(final int kind) {
        this.kind = kind;
    }

    public static CaptureKind toCaptureKind(final CameraUseCase useCase) {
        // Checks run in this order and the first match wins; a use case matching none gets
        // UNDEFINED.
        if (useCase instanceof PreviewUseCase) {
            return CaptureKind.PREVIEW;
        }
        if (useCase instanceof CaptureUseCase) {
            return CaptureKind.IMAGE_CAPTURE;
        }
        if (useCase instanceof AnalysisUseCase) {
            return CaptureKind.IMAGE_ANALYSIS;
        }
        if (D5_2.c(useCase)) {
            return CaptureKind.VIDEO_CAPTURE;
        }
        if (useCase instanceof StreamSharingUseCase) {
            return CaptureKind.STREAM_SHARING;
        }
        return CaptureKind.UNDEFINED;
    }

    // Records the startup timestamp only once.
    @Override
    public void recordStart() {
        // The outer lock is held across the check and the write, so two callers cannot both see
        // started as false. readTimestamp runs while stateLock is not held.
        synchronized (StartupClock.lock) {
            final Object stateLock = StartupClock.stateLock;
            synchronized (stateLock) {
                if (StartupClock.started) {
                    return;
                }
            }
            final long timestamp = StartupClock.readTimestamp();
            synchronized (stateLock) {
                SystemClock.elapsedRealtime();
                StartupClock.startTime = timestamp;
                StartupClock.started = true;
            }
        }
    }

    @Override
    public Object handle(final Failure failure) {
        // sneakyThrow never returns. The throw only tells the compiler that this method cannot
        // complete normally, and the failure propagates as-is even when it is a checked exception.
        throw sneakyThrow(failure);
    }

    @Override
    public SubtitleParser createParser(final MediaFormat format) {
        final String mimeType = format.mimeType;
        final List initializationData = format.initializationData;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/x-subrip": {
                    return new SubripSubtitleParser();
                }
                case "text/vtt": {
                    return new WebVttSubtitleParser();
                }
                case "application/x-quicktime-tx3g": {
                    // tx3g, DVB, VobSub and SSA parsers receive the format's initialization data;
                    // the other five are built without it.
                    return new Tx3gSubtitleParser(initializationData);
                }
                case "application/dvbsubs": {
                    return new DvbSubtitleParser(initializationData);
                }
                case "application/x-mp4-vtt": {
                    return new Mp4VttSubtitleParser(12);
                }
                case "application/ttml+xml": {
                    return new TtmlSubtitleParser();
                }
                case "application/pgs": {
                    return new BitmapSubtitleParser(2);
                }
                case "application/vobsub": {
                    return new BitmapSubtitleParser(initializationData);
                }
                case "text/x-ssa": {
                    return new SsaSubtitleParser(initializationData);
                }
            }
        }
        throw new IllegalArgumentException(Strings.concat("Unsupported MIME type: ", mimeType));
    }

    @Override
    public boolean supportsFormat(final MediaFormat format) {
        final String mimeType = format.mimeType;
        // Objects.equals makes a null MIME type return false instead of throwing.
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/vobsub") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void release() {
    }

    @Override
    public Object newInstance(final String algorithm, final Provider provider) throws NoSuchAlgorithmException {
        Object instance;
        // A null provider uses the standard provider search; an unknown algorithm raises
        // NoSuchAlgorithmException either way.
        if (provider == null) {
            instance = KeyFactory.getInstance(algorithm);
        } else {
            instance = KeyFactory.getInstance(algorithm, provider);
        }
        return instance;
    }

    @Override
    public Object convert(final Object o) {
        // Any argument that is not Convertible fails with ClassCastException.
        return ((Convertible)o).toValue();
    }

    @Override
    public Object then(final TaskResult task) throws IOException {
        // Only kind 15 inspects the task. Every other kind, including 20 and the 0 made by
        // createComponent, returns null without reading it.
        switch (this.kind) {
            default: {
                return null;
            }
            case 15: {
                if (task.succeeded()) {
                    // A successful value that is not a Bundle fails here with ClassCastException.
                    return (Bundle)task.value();
                }
                // The message is written only when that tag is enabled at debug level. The
                // IOException is thrown either way, with the task error as its
                // cause.
                if (Log.isLoggable("Rpc", Log.DEBUG)) {
                    Log.d("Rpc", "Error making request: ".concat(String.valueOf(task.error())));
                }
                throw new IOException("SERVICE_NOT_AVAILABLE", task.error());
            }
        }
    }

    @Override
    public long mapTimestamp(final long n) {
        return n;
    }

    @Override
    public Object createComponent(final DependencyContainer container) {
        final RequiredDependency dependency = (RequiredDependency)container.get(RequiredDependency.class);
        synchronized (FirelogRegistry.class) {
            // Both required properties are set, so this check always passes.
            final byte b = (byte)(1 | 2);
            if (b != 3) {
                final StringBuilder sb = new StringBuilder();
                if ((b & 0x1) == 0x0) {
                    sb.append(" enableFirelog");
                }
                if ((b & 0x2) == 0x0) {
                    sb.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
            }
            final FirelogOptions options = new FirelogOptions();
            synchronized (FirelogRegistry.class) {
                // Created on first use and then shared. The nested lock is the same
                // FirelogRegistry.class monitor already held, which is allowed because Java
                // monitors are reentrant.
                if (FirelogRegistry.factory == null) {
                    FirelogRegistry.factory = new FirelogFactory(0);
                }
                FirelogRegistry.factory.build(options);
            }
        }
        // The returned instance has kind 0, so its then always returns null.
        return new SubtitleCodecRegistry(0);
    }

    @Override
    public int cueReplacementBehavior(final MediaFormat format) {
        final String mimeType = format.mimeType;
        if (mimeType != null) {
            // vobsub, tx3g, mp4-vtt, dvbsubs and pgs give 2, and vtt, subrip, ttml and ssa give 1,
            // covering the same nine types that supportsFormat accepts.
            switch (mimeType) {
                case "application/vobsub":
                case "application/x-quicktime-tx3g":
                case "application/x-mp4-vtt":
                case "application/dvbsubs":
                case "application/pgs": {
                    return 2;
                }
                case "text/vtt":
                case "application/x-subrip":
                case "application/ttml+xml":
                case "text/x-ssa": {
                    return 1;
                }
            }
        }
        throw new IllegalArgumentException(Strings.concat("Unsupported MIME type: ", mimeType));
    }

    public boolean acceptsSequence(final CharSequence charSequence) {
        // Returns false for every input, whatever its content.
        return false;
    }

    @Override
    public Handle newHandle(final HandleSpec spec, final HandleOptions options) {
        return new SpecHandle(spec, options);
    }

    @Override
    public Handle defaultHandle() {
        // The default handle uses the shared DEFAULT spec with null options.
        return new SpecHandle(HandleSpec.DEFAULT, null);
    }

    // Rethrows any throwable without declaring its checked type.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
