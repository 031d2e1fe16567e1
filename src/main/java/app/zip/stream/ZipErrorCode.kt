package app.zip.stream

/** Why a ZIP archive could not be read; [type] is the error type the engine reports. */
enum class ZipErrorCode(val type: String) {
    END_OF_CENTRAL_DIRECTORY_SIGNATURE_NOT_FOUND("endOfCentralDirectorySignatureNotFound"),
    INVALID_CENTRAL_DIRECTORY_FILE_HEADER_SIGNATURE("invalidCentralDirectoryFileHeaderSignature"),
    INVALID_START_END_OFFSETS("invalidStartEndOffsets"),
    MULTI_VOLUME_ZIP_UNSUPPORTED("multiVolumeZipUnsupported"),
}
