package com.quasadex.shared.user

/**
 * Loading and Failure may carry a value alongside; Idle carries neither a value nor an error.
 */
sealed class Outcome<out T>(val value: T? = null, val error: Throwable? = null) {
    class Loading<out T>(value: T?) : Outcome<T>(value)
    class Success<out T>(value: T?) : Outcome<T>(value)

    class Failure<out T>(error: Throwable?, value: T? = null) : Outcome<T>(value, error)

    class Idle<out T> : Outcome<T>(null)

    companion object {
        /** A value that arrived is a Success; none (as after an error) is a Failure. */
        fun <T> of(value: T?): Outcome<T> = if (value != null) Success(value) else Failure(null)

        fun <T> loading(): Outcome<T> = Loading(null)
    }
}
