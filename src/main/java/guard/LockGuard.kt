/*
 * Frees the SuspendLock when closed, so a Kotlin use block releases it on every exit path,
 * exceptions included.
 */
package guard

import lock.SuspendLock

/**
 * Holds [lock] until closed.
 */
class LockGuard(
    private val lock: SuspendLock,
) : AutoCloseable {
    override fun close() {
        lock.release()
    }
}
