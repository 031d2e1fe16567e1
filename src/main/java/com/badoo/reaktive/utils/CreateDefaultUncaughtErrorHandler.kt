/*
 * Builds a handler that forwards each error to the uncaught-exception handler of whichever thread
 * invokes it, if one is set.
 */
package com.badoo.reaktive.utils

internal fun createDefaultUncaughtErrorHandler(): (Throwable) -> Unit =
    { e ->
        Thread
            .currentThread()
            .run { uncaughtExceptionHandler?.uncaughtException(this, e) }
    }
