/*
 * Bridges a flow into a channel. Collecting a flow with this collector forwards each value to
 * receiver in emission order.
 */
package stream

import kotlinx.coroutines.flow.FlowCollector

import receiver.EventReceiver

/**
 * Sends each value it is given to [receiver], waiting while the receiver is full.
 */
class StreamCollector(
    val kind: Int,
    private val receiver: EventReceiver,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // send throws if the channel is closed, and that exception ends the collection.
        receiver.send(value)
    }
}
