/*
 * Routes an error to a caller-supplied callback, or to uncaughtErrorHandler when none is given. If
 * the callback throws, both errors reach uncaughtErrorHandler together. Failures inside
 * uncaughtErrorHandler are only logged, with both stack traces.
 */
package com.badoo.reaktive.utils

import com.badoo.reaktive.base.exceptions.CompositeException

private fun reportUncaught(e: Throwable) {
    try {
        uncaughtErrorHandler.invoke(e)
    } catch (e2: Throwable) {
        logFailure("Error delivering uncaught error", e, e2)
    }
}

private fun deliverToCallback(e: Throwable, callback: (Throwable) -> Unit) {
    try {
        callback(e)
    } catch (e2: Throwable) {
        logFailure("onError callback failed", e, e2)
        try {
            // The composite keeps the original error alongside the callback's own failure, so
            // neither is lost.
            uncaughtErrorHandler.invoke(CompositeException(e, e2))
        } catch (e3: Throwable) {
            logFailure("Error delivering uncaught error", e, e3)
        }
    }
}

fun report(error: Throwable, callback: ((Throwable) -> Unit)? = null) {
    if (callback != null) {
        deliverToCallback(error, callback)
    } else {
        reportUncaught(error)
    }
}

private fun logFailure(s: String, e: Throwable, e1: Throwable) {
    printErrorMessage("$s ($e): $e1")
    e.print()
    e1.print()
}
