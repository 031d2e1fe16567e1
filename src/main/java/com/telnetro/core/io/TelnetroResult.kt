/*
 * A success-or-error result whose helpers let callers chain steps: flatMap passes the data to the
 * next step and returns an Error unchanged, while onSuccess and onError run side effects and
 * return the same instance so chaining can continue.
 */
package com.telnetro.core.io

import com.telnetro.readingsystem.exception.TelnetroException

/**
 * The result of an operation: either a [Success] holding the data or an [Error] holding a [TelnetroException].
 */
sealed class TelnetroResult<out T> {

    data class Success<T>(val data: T) : TelnetroResult<T>()

    /**
     * Typed as Nothing so that, through the covariant out T, one Error fits any TelnetroResult<T>.
     */
    data class Error(val exception: TelnetroException) : TelnetroResult<Nothing>()

    fun getOrNull(): T? {
        return if (this is Success<T>) return this.data else null
    }

    fun onSuccess(action: (T) -> Unit): TelnetroResult<T> {
        if (this is Success<T>) {
            action.invoke(this.data)
        }
        return this
    }

    fun <R> flatMap(transform: (T) -> TelnetroResult<R>): TelnetroResult<R> = when (this) {
        is Success -> transform(data)
        is Error -> this
    }

    fun onError(action: (TelnetroException) -> Unit): TelnetroResult<T> {
        if (this is Error) {
            action.invoke(exception)
        }
        return this
    }

}
