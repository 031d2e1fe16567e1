/*
 * Holds a continuation's result together with the callbacks to run if it is cancelled;
 * invokeHandlers hands each non-null callback to the given continuation, which runs it with the
 * cause.
 */
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

internal data class CompletedContinuation(
    @JvmField public val result: Any?,
    @JvmField public val cancelHandler: CancelHandler? = null,
    @JvmField public val onCancellation: ((cause: Throwable, value: Any?, context: CoroutineContext) -> Unit)? = null,
    @JvmField public val idempotentResume: Any? = null,
    @JvmField public val cancelCause: Throwable? = null
) {
    /**
     * True exactly when a cancellation cause has been recorded.
     */
    public fun c(): Boolean =
        cancelCause != null

    public fun invokeHandlers(invoker: CancellableContinuationImpl<*>, cause: Throwable) {
        cancelHandler?.let { invoker.callCancelHandler(it, cause) }
        onCancellation?.let { invoker.callOnCancellation(it, cause, result) }
    }
}
