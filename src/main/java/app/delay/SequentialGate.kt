package app.delay

import guard.LockGuard

import lock.SuspendLock

class SequentialGate {
    val gate = SuspendLock()

    // Waits for the lock, then hands back a guard that holds it.
    suspend fun awaitGate(): LockGuard {
        // If acquire throws, no guard is created for the caller.
        gate.acquire()
        return LockGuard(gate)
    }
}
