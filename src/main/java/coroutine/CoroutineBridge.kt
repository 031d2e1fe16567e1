package coroutine

import callback.Callback
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.toTelnetroException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a suspend operation in [scope] for callers that take callbacks: a [TelnetroResult] is
 * unwrapped, so onSuccess gets its data and onError its exception; a thrown exception goes to
 * onError as a TelnetroException.
 */
object CoroutineBridge {
    @Suppress("UNCHECKED_CAST")
    fun launchWithCallbacks(
        scope: CoroutineScope,
        loader: suspend () -> Any?,
        onSuccess: (Nothing) -> Unit,
        onError: (Nothing) -> Unit,
    ): Job = launchWithCallbacks(scope, loader, Callback { (onSuccess as (Any?) -> Unit)(it) }, Callback { (onError as (Any?) -> Unit)(it) })

    fun launchWithCallbacks(scope: CoroutineScope, loader: suspend () -> Any?, onSuccess: Callback, onError: Callback): Job =
        scope.launch {
            val result = try {
                loader()
            } catch (e: Exception) {
                onError(e.toTelnetroException())
                return@launch
            }
            when (result) {
                is TelnetroResult.Success<*> -> onSuccess(result.data)
                is TelnetroResult.Error -> onError(result.exception)
                else -> onSuccess(result)
            }
        }
}
