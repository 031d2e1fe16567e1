/*
 * Parses one ZIP central directory file header from a byte array that starts at the header. The
 * constructor checks the length and signature, then reads the fixed fields little-endian. It
 * decodes the file name as UTF-8 or CP437, and hands the extra field to readExtraFields. That
 * method replaces saturated sizes and the local header offset with their Zip64 values. Malformed
 * input throws ZipResourceException.
 */
package app.archive

import app.zip.stream.ZipErrorCode
import app.zip.stream.ZipResourceException

@OptIn(ExperimentalUnsignedTypes::class)
public class ZipCentralDirectoryEntry @Throws(ZipResourceException::class) public constructor(uint8Array: UByteArray) {
    public var externalAttributes: UInt = 0u

    public var crc32: ULong = 0uL

    public var diskStart: ULong = 0uL

    public var diskNumber: UInt

    public val compressionMethod: UInt

    public var compressedSize: ULong = 0uL

    public var uncompressedSize: ULong = 0uL

    public val nextEntryOffset: UInt

    public var localHeaderOffset: ULong = 0uL

    public val fileName: String

    init {
        var flags: Int
        var fileNameEnd: UInt
        var extraEnd: UInt
        var commentEnd: UInt
        diskNumber = UInt.MAX_VALUE
        // The fixed part of a central directory header is 46 bytes; shorter input cannot hold the
        // fields read below and is rejected with the same error code as a bad signature.
        if (uint8Array.size < 46) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE)
        }
        val dataView = LittleEndianReader(uint8Array, 0)
        // Central directory file header signature (0x02014b50)
        if (dataView.readUInt32(0u) != 33639248u) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE)
        }
        // General purpose bit 11: file name is UTF-8 encoded
        flags = if ((dataView.readUInt16(8u) and 2048u) != 0u) 1 else 0
        compressionMethod = dataView.readUInt16(10u)
        dataView.readUInt32(16u)
        compressedSize = (dataView.readUInt32(20u) and 4294967295u).toULong()
        uncompressedSize = (dataView.readUInt32(24u) and 4294967295u).toULong()
        val fileNameSize: UInt = dataView.readUInt16(28u)
        // Variable parts follow the fixed header in order name, extra, comment; e.g. name 10,
        // extra 20, comment 5 gives fileNameEnd 56, extraEnd 76, commentEnd 81.
        fileNameEnd = 46u + fileNameSize
        val extraFieldSize: UInt = dataView.readUInt16(30u)
        extraEnd = fileNameEnd + extraFieldSize
        val commentSize: UInt = dataView.readUInt16(32u)
        commentEnd = extraEnd + commentSize
        // Only the name and extra field must fit inside the array, because both are sliced below;
        // the comment bytes are never read here.
        if (extraEnd > uint8Array.size.toUInt()) {
            throw ZipResourceException(ZipErrorCode.INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE)
        }
        // This is the entry's total length, so adding it to this header's start gives where the
        // next header begins.
        nextEntryOffset = commentEnd
        localHeaderOffset = (dataView.readUInt32(42u) and 4294967295u).toULong()
        val fileNameBytes = uint8Array.sliceArray(46u.toInt() until fileNameEnd.toInt())
        fileName = if (flags != 0) {
            fileNameBytes.toByteArray().decodeToString()
        } else {
            Cp437Decoder.decode(fileNameBytes)
        }
        val extraField = uint8Array.sliceArray(fileNameEnd.toInt() until extraEnd.toInt())
        readExtraFields(LittleEndianReader(extraField, 0), extraFieldSize)
    }

    /**
     * Walks the extra field as records, each a 2-byte header ID and a 2-byte data size followed by
     * that many bytes, and stops at the first record that would run past extraFieldSize.
     */
    public fun readExtraFields(extraView: LittleEndianReader, extraFieldSize: UInt) {
        var headerId: UInt
        var dataSize: UInt
        var byteOffset: UInt
        var offset: UInt = 0u
        while (offset.toULong() + 4uL <= extraFieldSize.toULong()) {
            headerId = extraView.readUInt16(offset)
            dataSize = extraView.readUInt16(offset + 2u)
            val fieldEnd: ULong = offset.toULong() + 4uL + dataSize.toULong()
            if (fieldEnd > extraFieldSize.toULong()) {
                break
            }
            // Zip64 extended information: 64-bit values replace fields saturated at 0xFFFFFFFF
            if (headerId.toUInt() == 1u) {
                byteOffset = offset + 4u
                // Zip64 values come in fixed order (uncompressed, compressed, local header
                // offset), but each is present only when its 32-bit field held 0xFFFFFFFF, so
                // byteOffset advances only past values consumed.
                if (uncompressedSize == 4294967295u.toULong() && byteOffset.toULong() + 8uL <= fieldEnd) {
                    uncompressedSize = extraView.readUInt64(byteOffset)
                    byteOffset += 8u
                }
                if (compressedSize == 4294967295u.toULong() && byteOffset.toULong() + 8uL <= fieldEnd) {
                    compressedSize = extraView.readUInt64(byteOffset)
                    byteOffset += 8u
                }
                if (localHeaderOffset == 4294967295u.toULong() && byteOffset.toULong() + 8uL <= fieldEnd) {
                    localHeaderOffset = extraView.readUInt64(byteOffset)
                }
            }
            // Skip the 4-byte record header plus its data; e.g. a record at offset 0 with size 24
            // moves offset to 28.
            offset += dataSize + 4u
        }
    }
}
