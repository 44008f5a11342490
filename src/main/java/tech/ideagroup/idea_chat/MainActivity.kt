/*
 * Flutter entry activity. It reads the launch payload before the engine starts, then registers the
 * launch and update method channels. It also pushes the device locales to Dart and attaches a
 * voice effect to WebRTC's captured audio. The effect stays active until it is disabled.
 */
package tech.ideagroup.idea_chat

import android.os.Bundle

import app.update.AudioEffectProcessor
import app.update.UpdateMethodHandler

import channels.ChannelBinding

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import locale.LocaleConfigurator

class MainActivity : FlutterActivity() {
    // The launching intent's "payload" extra, handed out once on the launch channel.
    var pendingPayload: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, because that call runs configureFlutterEngine. The payload
        // is then already set when the launch channel's handler is created.
        pendingPayload = intent.getStringExtra("payload")
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        // Both channels use one handler class, and the second argument selects which methods it
        // answers. The launch channel answers pending; the update channel answers network, info
        // and the install methods.
        MethodChannel(messenger, "app/launch").setMethodCallHandler(UpdateMethodHandler(this, 0))
        MethodChannel(messenger, "app/update").setMethodCallHandler(UpdateMethodHandler(this, 1))
        // Creating the binding registers the localization channel, so the starting configuration's
        // locales can be sent over it right away.
        LocaleConfigurator(this, ChannelBinding(messenger)).pushLocales(resources.configuration)
        // The voice effect post-processes captured audio until disable() detaches it.
        FlutterWebRTCPlugin.sharedSingleton.audioProcessingController.capturePostProcessing
            .addProcessor(AudioEffectProcessor.INSTANCE)
        // Marks the effect enabled, which currentSettings reports under "active".
        AudioEffectProcessor.enabled = true
    }
}
