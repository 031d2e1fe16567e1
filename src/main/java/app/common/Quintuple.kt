package app.common

/**
 * Untyped holder for five values; equality and copy come from the data class.
 */
data class Quintuple(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?
)
