/*
 * Checks three coroutine helpers. The first is a delayed action that returns its value or times
 * out, the second a gate that admits one holder at a time. The third is a lambda that copies a
 * flow's elements into a channel.
 */
package app.delay

import app.sched.ScopeSuspendLambda

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class CoroutineHelpersTest {
    @Test
    fun delayedActionGivesItsValueOrTimesOutAfterThreeSeconds() = runBlocking {
        assertEquals("done", DelayedActionLambda { "done" }.run())
        assertThrows(TimeoutCancellationException::class.java) {
            // assertThrows takes a plain lambda, so the suspending call needs its own runBlocking.
            // The 3500 ms delay runs past the three-second limit.
            runBlocking { DelayedActionLambda { delay(3500); "late" }.run() }
        }
        // Ends the block with Unit so the test method returns void, which JUnit requires.
        Unit
    }

    @Test
    fun sequentialGateLetsOneHolderInAtATime() = runBlocking {
        val gate = SequentialGate()
        val first = gate.awaitGate()
        val second = async { gate.awaitGate() }
        // Lets the async block start and reach awaitGate, so the check below sees it really
        // waiting.
        yield()
        assertFalse(second.isCompleted)
        // Closing the first guard frees the gate. The second guard is then closed as well, leaving
        // the gate free.
        first.close()
        second.await().close()
    }

    @Test
    fun scopeSuspendLambdaSendsEveryElement() = runBlocking {
        val receiver = Channel<Any?>(Channel.UNLIMITED)
        ScopeSuspendLambda(flowOf(1, "two", null), receiver).run()
        // Closing the channel lets toList finish instead of waiting for more elements.
        receiver.close()
        assertEquals(listOf(1, "two", null), receiver.toList())
        assertThrows(IllegalStateException::class.java) {
            // A flow that fails part-way makes run rethrow the flow's own exception.
            runBlocking { ScopeSuspendLambda(flow { emit(1); error("broken") }, Channel(Channel.UNLIMITED)).run() }
        }
        Unit
    }
}
