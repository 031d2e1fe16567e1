/*
 * Shared empty arrays plus small helpers: binary searches over sorted primitive arrays that report
 * where a missing value would go, a null-tolerant equality check, and size rounding for array
 * growth.
 */
package util.core

internal val EMPTY_INTS = IntArray(0)
internal val EMPTY_LONGS = LongArray(0)
internal val EMPTY_OBJECTS = emptyArray<Any>()

/**
 * Searches only the first size slots, which must be sorted ascending. A hit returns its index and
 * a miss returns the inverted insertion point: for 4 in [1,3,5], low ends at 2 and the result is
 * -3.
 */
internal fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        // ushr keeps the midpoint correct even when low + high exceeds Int.MAX_VALUE.
        val mid = (low + high).ushr(1)
        val midVal = array[mid]
        if (midVal < value) {
            low = mid + 1
        } else if (midVal > value) {
            high = mid - 1
        } else {
            return mid
        }
    }
    return low.inv()
}

/**
 * Same contract as binarySearchInt, applied to longs.
 */
internal fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        val mid = (low + high).ushr(1)
        val midVal = array[mid]
        if (midVal < value) {
            low = mid + 1
        } else if (midVal > value) {
            high = mid - 1
        } else {
            return mid
        }
    }
    return low.inv()
}

internal fun objectsEqual(a: Any?, b: Any?): Boolean {
    // The identity check comes first, and == also handles null on either side.
    return a === b || a == b
}

/**
 * Returns an ideal byte array size for the given number of bytes.
 */
internal fun idealByteArraySize(need: Int): Int {
    // Picks the smallest candidate that fits, trying 4 up to 31 bits. For example, need 20 gives
    // 20 and need 21 gives 52. A need larger than every candidate is returned unchanged.
    for (i in 4..31) if (need <= (1 shl i) - 12) return (1 shl i) - 12
    return need
}

/**
 * Returns an ideal int array size for the given number of elements.
 */
internal fun idealIntArraySize(need: Int): Int = idealByteArraySize(need * 4) / 4

internal fun idealLongArraySize(need: Int): Int = idealByteArraySize(need * 8) / 8
