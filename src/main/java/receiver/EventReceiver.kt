/*
 * Names the channel end that collected flow values are sent into.
 */
package receiver

import kotlinx.coroutines.channels.SendChannel

typealias EventReceiver = SendChannel<Any?>
