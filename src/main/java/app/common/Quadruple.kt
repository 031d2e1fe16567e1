/*
 * Holds four typed values, with data-class equality, copy and destructuring.
 */
package app.common

data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
