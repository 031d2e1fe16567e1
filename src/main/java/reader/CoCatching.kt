package reader

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.toTelnetroException

/** Runs [block]: its value as a success, or what it throws as an error. */
internal inline fun <T> coCatching(block: () -> T): TelnetroResult<T> =
    try {
        TelnetroResult.Success(block())
    } catch (e: Throwable) {
        TelnetroResult.Error(e.toTelnetroException())
    }
