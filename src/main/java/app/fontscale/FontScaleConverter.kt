/*
 * Converts sp to dp and back through two equal-length lookup tables. It interpolates between
 * neighbouring entries and scales linearly beyond the last entry. toDp and toSp share one helper
 * and differ only in which table is searched and which one supplies the results.
 */
package app.fontscale

import java.util.Arrays
import kotlin.math.abs
import kotlin.math.sign

/**
 * Converts between sp and dp values by linear interpolation between two matching lookup tables.
 */
internal class FontScaleConverter(
  private val fromSpValues: FloatArray,
  private val toDpValues: FloatArray
) : FontScaleMapping {

  companion object {
    /**
     * Searches xs for the absolute value, which needs xs sorted ascending for binarySearch, then
     * reapplies the sign. For example, with xs=[8,10,20] and ys=[12,15,30], an input of -10 gives
     * -15.
     */
    private fun interpolateScaled(value: Float, xs: FloatArray, ys: FloatArray): Float {
      val absValue = abs(value)
      val signValue = sign(value)
      val index = xs.binarySearch(absValue)

      return signValue * if (index >= 0) {
        ys[index]
      } else {
        // This is the index of the largest entry below absValue. With the tables above, 15 gives
        // insertion point 2, so the index is 1 and the bracketing pair is (10,15) and (20,30).
        val insertionIndex = -(index + 1) - 1

        val beyondRight = insertionIndex >= xs.size - 1
        when {
          beyondRight -> {
            // Beyond the table: scale linearly by the ratio of the last entries.
            return if (xs.last() == 0f) {
              0f
            } else {
              // This return exits with the signed value, so the sign is not applied again. For
              // example, 25 gives 25*(30/20)=37.5.
              value * (ys.last() / xs.last())
            }
          }
          else -> {
            var x1: Float
            var x2: Float
            var y1: Float
            var y2: Float

            if (insertionIndex == -1) {
              // Left limit. beyond left, pretend there is a point (0,0) at the left.
              x1 = 0F
              x2 = xs[0]
              y1 = 0F
              y2 = ys[0]
            } else {
              x1 = xs[insertionIndex]
              x2 = xs[insertionIndex + 1]
              y1 = ys[insertionIndex]
              y2 = ys[insertionIndex + 1]
            }

            MathUtils.constrainedMap(y1, y2, x1, x2, absValue)
          }
        }
      }
    }
  }

  init {
    // Empty tables would make xs[0] and xs.last() throw.
    require(fromSpValues.size == toDpValues.size && fromSpValues.size > 0) {
      "Array lengths must match and be nonzero"
    }
  }

  override fun toSp(value: Float): Float {
    return interpolateScaled(value, toDpValues, fromSpValues)
  }

  override fun toDp(value: Float): Float {
    return interpolateScaled(value, fromSpValues, toDpValues)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null) return false

    if (other !is FontScaleConverter) return false

    // Compares table contents, consistent with hashCode, rather than array identity.
    return fromSpValues.contentEquals(other.fromSpValues) &&
        toDpValues.contentEquals(other.toDpValues)
  }

  override fun hashCode(): Int {
    return 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()
  }

  override fun toString(): String {
    return "FontScaleConverter{" +
        "fromSpValues=" + Arrays.toString(fromSpValues) +
        ", toDpValues=" + Arrays.toString(toDpValues) +
        '}'
  }
}
