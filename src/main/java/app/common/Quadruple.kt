package app.common

/**
 * Untyped holder for four values; equality and copy come from the data class.
 */
data class Quadruple(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
)
