/*
 * Pairs a byte range with its bytes, and equality, hashing and printing use the array's contents
 * rather than its identity, so two items with the same range and equal bytes compare and hash
 * alike.
 */
package app.archive

import com.telnetro.core.io.base.ByteRange

public class ChunkCacheItem public constructor(
    public val range: ByteRange,
    public val `data`: ByteArray,
) {
    override public operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as ChunkCacheItem
        if (range != other.range) return false
        if (!data.contentEquals(other.data)) return false
        return true
    }

    override public fun hashCode(): Int {
        var result = range.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override public fun toString(): String = "ChunkCacheItem(range=$range, data=${data.contentToString()})"
}
