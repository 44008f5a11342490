package app.sched

import stream.EventStream
import stream.StreamCollector

import receiver.EventReceiver

/**
 * Collects [source] with a collector that forwards to [scope].
 */
class ScopeSuspendLambda(
    private val source: EventStream,
    private val scope: EventReceiver,
) {
    /**
     * Returns only once collection of source completes or throws.
     */
    suspend fun run() {
        source.collect(StreamCollector(3, scope))
    }
}
