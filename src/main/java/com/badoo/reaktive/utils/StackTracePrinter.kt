/*
 * Prints a throwable's stack trace to standard error, for logFailure's diagnostics.
 */
package com.badoo.reaktive.utils

fun Throwable.print() {
    printStackTrace()
}
