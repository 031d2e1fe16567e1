/*
 * Holds five typed values, with data-class equality, copy and destructuring.
 */
package app.common

data class Quintuple<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
)
