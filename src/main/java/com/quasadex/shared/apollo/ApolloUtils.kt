package com.quasadex.shared.apollo

import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.quasadex.shared.isIoException
import com.quasadex.shared.offline.OfflineException

/**
 * Surfaces an HTTP-level failure carried in the response as a thrown exception; any other or
 * absent exception is ignored.
 */
fun rethrowHttpError(response: ApolloResponse<*>) {
    if (response.exception is ApolloHttpException) {
        throw response.exception as ApolloHttpException
    }
}

/**
 * Same as above, but only for transport failures.
 */
fun rethrowNetworkError(response: ApolloResponse<*>) {
    if (response.exception is ApolloNetworkException) {
        throw response.exception as ApolloNetworkException
    }
}

/**
 * The receiver form of [rethrowNetworkError], as the book repository calls it.
 */
@JvmName("rethrowNetworkErrorOf")
fun ApolloResponse<*>.rethrowNetworkError() = rethrowNetworkError(this)

/**
 * Wraps a network call, distinguishing transport/connectivity failures from other errors.
 * Network failures caused by IO are reported as [OfflineException].
 */
suspend fun <T : Any?> safeApolloCall(block: suspend () -> T): Result<T> {
    return try {
        Result.success(block())
    } catch (error: Exception) {
        // Only IO-caused network failures become OfflineException; other Apollo network errors and
        // every non-network exception pass through unchanged.
        if (error is ApolloNetworkException && error.platformCause != null && isIoException(error.platformCause!!)) {
            Result.failure(OfflineException("No network connection"))
        } else {
            Result.failure(error)
        }
    }
}
