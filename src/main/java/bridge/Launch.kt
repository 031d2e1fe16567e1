package bridge

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] in this scope and reports its result to [onSuccess] or [onError]. */
fun CoroutineScope.launch(block: suspend () -> TelnetroResult<Unit>, onSuccess: () -> Unit, onError: (TelnetroException) -> Unit): Job =
    launch {
        when (val result = block()) {
            is TelnetroResult.Success -> onSuccess()
            is TelnetroResult.Error -> onError(result.exception)
        }
    }
