/*
 * Test helpers that play the Dart side of a method channel. send dispatches a call to the app over
 * the engine's messenger, and Reply records whether the app answered with success, error or
 * notImplemented. The tests read the Reply right after send, so they rely on the app answering
 * before sendToApp returns.
 */
package tech.ideagroup.idea_chat

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** What the app answered to one call that the Dart side sent. */
class Reply : MethodChannel.Result {
    /**
     * Stays null both for a null success and when no answer came, so tests that expect a value
     * should also check errorCode and notImplemented.
     */
    var value: Any? = null
    var errorCode: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // Only the code is kept; the message and details are dropped.
        this.errorCode = errorCode
    }

    override fun notImplemented() {
        notImplemented = true
    }
}

/** Sends a call as the Dart side does, over the engine's messenger, and returns the answer. */
fun MainActivity.send(channel: String, method: String, arguments: Any? = null): Reply =
    Reply().also { flutterEngine.dartExecutor.sendToApp(channel, MethodCall(method, arguments), it) }
