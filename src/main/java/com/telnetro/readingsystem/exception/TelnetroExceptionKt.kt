package com.telnetro.readingsystem.exception

import com.telnetro.nativebridge.message.NativeBridgeErrorResponse

/**
 * An existing TelnetroException is returned unchanged so it is never wrapped twice. Other
 * throwables keep their message and stack text and become the cause.
 */
internal fun Throwable.toTelnetroException(): TelnetroException {
    return when (this) {
        is TelnetroException -> this
        else -> TelnetroException(
            message = this.message,
            stack = stackTraceToString(),
            cause = this
        )
    }
}

/**
 * A bridge error response is not a Throwable, so cause stays null and only its fields are copied.
 */
internal fun NativeBridgeErrorResponse.toTelnetroException(): TelnetroException {
    return TelnetroException(
        message = message,
        errorType = errorType,
        namespace = namespace,
        stack = stack
    )
}
