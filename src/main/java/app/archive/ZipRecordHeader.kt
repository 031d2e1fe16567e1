package app.archive

/**
 * The end of central directory record found at the end of the archive, with the ZIP64 locator
 * before it when there is one.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class ZipRecordHeader(bytes: UByteArray, val archive: ZipArchiveReader?) : EndOfCentralDirectory(
    LittleEndianReader(bytes, 0).readUInt16(10u).toULong(),
    LittleEndianReader(bytes, 0).readUInt32(12u).toULong(),
    LittleEndianReader(bytes, 0).readUInt32(16u).toULong(),
) {
    val reader = LittleEndianReader(bytes, 0)
}
