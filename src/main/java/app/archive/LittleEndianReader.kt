/*
 * Wider reads are built from 16-bit reads, with the low half at the lower offset.
 */
package app.archive

/** Reads little-endian unsigned numbers from [bytes], at offsets counted from [base]. */
@OptIn(ExperimentalUnsignedTypes::class)
class LittleEndianReader(private val bytes: UByteArray, private val base: Int) {

    fun readUInt16(offset: UInt): UInt {
        val i = base + offset.toInt()
        // Bytes 0x34 then 0x12 give 0x1234; an offset past the array throws
        // IndexOutOfBoundsException.
        return bytes[i].toUInt() or (bytes[i + 1].toUInt() shl 8)
    }

    fun readUInt32(offset: UInt): UInt = readUInt16(offset) or (readUInt16(offset + 2u) shl 16)

    fun readUInt64(offset: UInt): ULong = readUInt32(offset).toULong() or (readUInt32(offset + 4u).toULong() shl 32)

    fun readUnsignedShort(offset: Int): Int = readUInt16(offset.toUInt()).toInt()

    /**
     * Returned as Long so values above Int.MAX_VALUE stay positive.
     */
    fun readUnsignedInt(offset: Int): Long = readUInt32(offset.toUInt()).toLong()
}
