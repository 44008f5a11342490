package app.delay

import kotlinx.coroutines.withTimeout

/**
 * Runs [action], failing if it takes longer than three seconds.
 */
class DelayedActionLambda(
    private val action: suspend () -> Any?,
) {
    suspend fun run(): Any? {
        // After 3000 ms action is cancelled and withTimeout throws TimeoutCancellationException.
        return withTimeout(3000L) {
            action()
        }
    }
}
