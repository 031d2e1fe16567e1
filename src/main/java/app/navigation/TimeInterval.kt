/*
 * Holds a start time in milliseconds and an optional end time.
 */
package app.navigation

data class TimeInterval(val startMs: Int, val endMs: Int?)
