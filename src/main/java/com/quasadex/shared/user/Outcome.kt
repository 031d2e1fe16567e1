package com.quasadex.shared.user

/**
 * Loading and Failure may carry a value alongside; Idle carries neither a value nor an error.
 */
sealed class Outcome(val value: Any? = null, val error: Throwable? = null) {
    class Loading(value: Any?) : Outcome(value)
    class Success(value: Any?) : Outcome(value)

    class Failure(error: Throwable?, value: Any? = null) : Outcome(value, error)

    class Idle : Outcome(null)
}
