package math

/** Keeps value within min..max; min wins when the range is empty. */
fun clamp(value: Float, min: Float, max: Float): Float = maxOf(min, minOf(value, max))
