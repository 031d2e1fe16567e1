/*
 * Follows the ZIP64 locator's pointer to the ZIP64 end record, checks its signature and reads
 * where the central directory lies.
 */
package app.archive

import app.zip.stream.ZipErrorCode
import app.zip.stream.ZipResourceException
import com.telnetro.core.io.TelnetroResult

/** The ZIP64 end of central directory locator, and the ZIP64 record it points at. */
@OptIn(ExperimentalUnsignedTypes::class)
class ZipArchiveReader(bytes: UByteArray) {
    val reader = LittleEndianReader(bytes, 0)

    fun readZip64EndRecord(chunkCache: ChunkCache): TelnetroResult<EndOfCentralDirectory> {
        // The record's absolute offset is the 8-byte field at byte 8 of the locator.
        val recordOffset = reader.readUInt64(8u)
        // 56 bytes reach the end of the 8-byte field at 48; a failed read is returned unchanged.
        return when (val record = chunkCache.readRange(recordOffset, recordOffset + 56u)) {
            is TelnetroResult.Error -> record
            is TelnetroResult.Success -> {
                val view = LittleEndianReader(record.data.asUByteArray(), 0)
                if (view.readUInt32(0u) != 0x06064b50u) {
                    TelnetroResult.Error(ZipResourceException(ZipErrorCode.END_OF_CENTRAL_DIRECTORY_SIGNATURE_NOT_FOUND, "ZIP64 record"))
                } else {
                    TelnetroResult.Success(EndOfCentralDirectory(view.readUInt64(32u), view.readUInt64(40u), view.readUInt64(48u)))
                }
            }
        }
    }
}
