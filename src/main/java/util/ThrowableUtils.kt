/*
 * Extension that calls initCause. Java throws if a cause is already set.
 */
package util

internal fun Throwable.setCause(cause: Throwable) {
    initCause(cause)
}
