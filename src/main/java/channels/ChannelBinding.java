/*
 * Owns the app's localization method channel and routes each incoming call. A string-resource
 * request is answered with messageHandler's lookup, and any other method gets notImplemented.
 */
package channels;

import handlers.LocaleCallback;

import io.flutter.plugin.common.BinaryMessenger;

import messaging.NativeChannel;

/**
 * The localization binding: the app's locales go out on its channel, and the Dart side's
 * string-resource requests come back to messageHandler.
 */
public final class ChannelBinding {
    public final NativeChannel nativeChannel;
    /**
     * Read again on every incoming call rather than captured by the handler. It can therefore be
     * set after construction, but it has to be set before the first request arrives.
     */
    public LocaleCallback messageHandler;

    public ChannelBinding(BinaryMessenger messenger) {
        this.nativeChannel = new NativeChannel(messenger, "flutter/localization");
        this.nativeChannel.setMethodCallHandler((call, result) -> {
            if ("Localization.getStringResource".equals(call.method)) {
                // The locale argument may be absent.
                result.success(messageHandler.getStringResource(call.argument("key"), call.argument("locale")));
            } else {
                // The Dart side sees this answer as a missing plugin method.
                result.notImplemented();
            }
        });
    }
}
