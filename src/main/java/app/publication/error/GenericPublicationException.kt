package app.publication.error

import com.telnetro.readingsystem.exception.TelnetroException

/**
 * Carries only a message, so the TelnetroException error type is left at its default.
 */
internal class GenericPublicationException(
    message: String,
) : TelnetroException(
    message = message,
)
