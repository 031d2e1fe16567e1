/*
 * Publication error tagged with an ErrorCode, whose errorType is passed on to TelnetroException.
 * Equality and hashing use only the type and errorMessage, so two instances with the same code and
 * message compare equal whatever their stack traces.
 */
package app.publication.error

import com.telnetro.readingsystem.exception.TelnetroException

internal class WpPublicationException(
    @JvmField val type: ErrorCode,
    val errorMessage: String?,
) : TelnetroException(
    message = errorMessage,
    errorType = type.errorType,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WpPublicationException) return false

        if (type != other.type) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WpPublicationException(type=$type, errorMessage=$errorMessage)"
    }
}
