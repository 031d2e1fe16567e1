/*
 * Builds a SocketTimeoutException with the given message and attached cause.
 */
package timeout

import java.net.SocketTimeoutException

internal fun newTimeoutException(message: String, cause: Throwable?): SocketTimeoutException =
        SocketTimeoutException(message).also { it.initCause(cause) }
