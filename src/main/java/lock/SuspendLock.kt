/*
 * Wraps a coroutine Mutex, so acquire suspends until the lock is free instead of blocking the
 * thread.
 */
package lock

import kotlinx.coroutines.sync.Mutex

/**
 * A lock that a coroutine waits for without blocking its thread.
 */
class SuspendLock {
    private val mutex = Mutex()

    suspend fun acquire() {
        mutex.lock()
    }

    /**
     * Mutex.unlock throws IllegalStateException when the lock isn't held, so call release exactly
     * once per acquire.
     */
    fun release() {
        mutex.unlock()
    }
}
