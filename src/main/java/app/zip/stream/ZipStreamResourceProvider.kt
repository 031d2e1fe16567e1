/*
 * Serves files from a ZIP archive through URLs of a custom scheme whose authority is a hash. Entry
 * bytes are read from a random access source in precomputed chunks. ZipArchiveLoader.open reads
 * the archive tail, finds the end record and any ZIP64 locator, and reads the central directory.
 * ZipArchiveChunks then lays out the chunks, and open returns the information together with a
 * cache snapshot. The provider builds a path-keyed manifest at construction. fetch and
 * fetchMetadata look up the resolved path exactly and then in lowercase. fetch passes chunk
 * descriptors and a shared LRU cache to ZipResourceResponse.
 */
package app.zip.stream

import android.net.Uri
import android.util.Log
import android.util.LruCache
import app.archive.ChunkCache
import app.archive.EndOfCentralDirectory
import app.archive.EnvelopeCodec
import app.archive.ZipArchiveReader
import app.archive.ZipRecordHeader
import app.manifest.UriUtils
import app.navigation.lookupPath
import app.resource.ResourceProviderException
import app.util.sha1
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.core.io.ZipResourceProvider
import com.telnetro.core.io.base.ByteRange
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.WebViewLogLevel
import com.telnetro.readingsystem.exception.toTelnetroException
import license.toHexString
import zip.ZipArchiveInformation
import zip.ZipEntry
import zip.ZipResourceProviderOptions
import zip2.ZipArchiveInformationEnvelope
import kotlin.math.max

class ZipStreamResourceProvider(
    private val dataSource: RandomAccessDataSource,
    override val zipArchiveInformation: ZipArchiveInformation,
    override val chunkCacheSize: Int,
    cachedChunks: Map<String, ByteArray>,
) : ZipResourceProvider {

    /**
     * The hash makes the host part specific to the archive, and acceptsUrl compares against it.
     */
    override val baseUrl = "com.telnetro.zipstream://${zipArchiveInformation.signature.sha1Hash}/"

    private val baseUri: Uri = Uri.parse(baseUrl)

    /**
     * Preloaded with chunks read while loading, keyed as the loader stored them.
     */
    private val chunkCache = ZipChunkCache(chunkCacheSize).apply {
        cachedChunks.forEach { put(it.key, it.value) }
    }

    class ZipChunkCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {

        /**
         * Sizes are counted in bytes, so maxSize works as a byte budget rather than an entry
         * count.
         */
        override fun sizeOf(key: String, value: ByteArray): Int {
            return value.size
        }
    }

    private val metadataByPath: MutableMap<String, ResourceMetadata> = mutableMapOf()
    /**
     * The lowercased-path maps back up the exact maps for lookups whose case differs from the
     * archive.
     */
    private val metadataByLowerPath: MutableMap<String, ResourceMetadata> = mutableMapOf()

    private val entryByPath: MutableMap<String, ZipEntry> = mutableMapOf()
    private val entryByLowerPath: MutableMap<String, ZipEntry> = mutableMapOf()

    override val resourceManifest: List<ResourceMetadata>

    init {
        val manifest = zipArchiveInformation.zipEntries.map { entry ->
            val url = UriUtils.encodePathSegments(baseUri.buildUpon().encodedPath(entry.path).build())
            val path = url.encodedPath ?: ""
            // Only stored entries (compression method 0) accept ranges, which matches the check in
            // fetch.
            val metadata = ResourceMetadata(
                acceptsRanges = entry.compressionMethod == 0,
                pathRelativeToBaseUrl = path,
                size = entry.uncompressedSize,
                url = url.toString(),
            )

            metadataByPath[path] = metadata
            metadataByLowerPath[path.lowercase()] = metadata

            entryByPath[path] = entry
            entryByLowerPath[path.lowercase()] = entry

            metadata
        }

        resourceManifest = manifest
    }

    override fun acceptsUrl(url: String): Boolean {
        return try {
            // Any failure while resolving the URL counts as not accepted instead of propagating.
            val parsed = UriUtils.resolve(url, baseUri)
            parsed.scheme == "com.telnetro.zipstream" && parsed.encodedAuthority == zipArchiveInformation.signature.sha1Hash
        } catch (e: Exception) {
            false
        }
    }

    override fun fetch(url: String, options: ResourceRequestOptions): ResourceResponse {
        val uri = UriUtils.resolve(url, baseUri)

        // URLs that resolve outside the base are rejected before any lookup.
        if (!UriUtils.isWithinBase(uri, baseUri)) {
            throw ResourceProviderException.InvalidUrlException()
        }

        val encodedPath = UriUtils.encodePathSegments(uri).encodedPath ?: ""
        val entry = entryByPath.lookupPath(encodedPath)
            ?: entryByLowerPath.lookupPath(encodedPath)
            ?: throw ResourceProviderException.ResourceNotFoundException()

        val range = options.range
        if (range != null) {
            if (entry.compressionMethod != 0) {
                throw IllegalArgumentException("range requests are not supported for compressed resources")
            }

            // A missing end becomes Long.MIN_VALUE here and Long.MAX_VALUE below, so an open-ended
            // range passes both end checks. With a 100-byte entry, 10 to 150 fails here, 50 to 50
            // fails the order check, and a start of 100 fails the start check.
            if (entry.uncompressedSize < (range.end ?: Long.MIN_VALUE)) {
                throw IllegalArgumentException("range end is out of the bound of the file")
            }

            if ((range.end ?: Long.MAX_VALUE) <= range.start) {
                throw IllegalArgumentException("end of range must be greater than start of range: ${range.end} is not greater than ${range.start}")
            }

            if (range.start < 0L) {
                throw IllegalArgumentException("start of range must not be lower than 0")
            }

            if (range.start >= entry.uncompressedSize) {
                throw IllegalArgumentException("range start is out of the bound of the file")
            }
        }

        // Each entry owns numChunks consecutive descriptors starting at startChunkIndex.
        val dataChunks = zipArchiveInformation.dataChunkDescriptors.subList(entry.startChunkIndex, entry.startChunkIndex + entry.numChunks)
        // Metadata is resolved again from the encoded path, using the same URL checks and lookups.
        val resourceMetadata = fetchMetadata(encodedPath, options)

        return ZipResourceResponse(
            zipEntry = entry,
            options = options,
            dataSource = dataSource,
            chunks = dataChunks,
            metadata = resourceMetadata,
            cache = chunkCache,
        )
    }

    override fun fetchMetadata(url: String, options: ResourceRequestOptions): ResourceMetadata {
        val uri = UriUtils.resolve(url, baseUri)

        if (!UriUtils.isWithinBase(uri, baseUri)) {
            throw ResourceProviderException.InvalidUrlException()
        }

        val encodedPath = UriUtils.encodePathSegments(uri).encodedPath ?: ""
        return metadataByPath.lookupPath(encodedPath)
            ?: metadataByLowerPath.lookupPath(encodedPath)
            ?: throw ResourceProviderException.ResourceNotFoundException()
    }

    override fun getSerializedZipArchiveInformation(): ByteArray {
        // The data source size is stored in the envelope together with the archive information.
        val envelope = ZipArchiveInformationEnvelope(dataSource.size, zipArchiveInformation)

        return try {
            EnvelopeCodec(envelope).bytes
        } catch (e: Exception) {
            // Any encoding failure is reported as a provider encoding error.
            throw ResourceProviderException.EncodingException()
        }
    }

    object ZipArchiveLoader {
        fun open(
            source: RandomAccessDataSource,
            options: ZipResourceProviderOptions,
        ): TelnetroResult<Pair<ZipArchiveInformation, Map<String, ByteArray>>> {
            // All reads go through this cache, so the bytes of the tail and central directory are
            // kept for the snapshot returned on success.
            val buffer = ChunkCache(source, options)
            val signatureChunkSize = 65578
            val size = source.size

            // Reads the last 65578 bytes, or the whole source when it is smaller.
            val start = max(0L, size - signatureChunkSize).toULong()
            val end = size.toULong()
            val chunkData = buffer.readRange(start, end)

            // Each step runs only if the previous one succeeded. Exceptions thrown while resolving
            // the end record become an Error result.
            val header = chunkData.flatMap { findRecordHeader(it.asUByteArray()) }

            val endOfCentralDirectory = header.flatMap {
                runCatching<TelnetroResult<EndOfCentralDirectory>> {
                    TelnetroResult.Success(resolveEndOfCentralDirectory(it, buffer))
                }.getOrElse { e ->
                    TelnetroResult.Error(e.toTelnetroException())
                }
            }

            val zipChunks = endOfCentralDirectory.flatMap { eocd ->
                val cdStart = eocd.centralDirectoryOffset
                // The central directory range comes from the resolved end record, which is the
                // ZIP64 one when that could be read.
                val cdEnd = eocd.centralDirectoryOffset + eocd.centralDirectorySize

                when (val cdResult = buffer.readRange(cdStart, cdEnd)) {
                    is TelnetroResult.Error -> {
                        TelnetroResult.Error(cdResult.exception)
                    }

                    is TelnetroResult.Success -> {
                        TelnetroResult.Success(
                            ZipArchiveChunks(
                                options,
                                cdResult.data.asUByteArray(),
                                eocd,
                                buffer,
                            ),
                        )
                    }
                }
            }

            when (zipChunks) {
                is TelnetroResult.Error -> {
                    // Any failure along the chain is wrapped in a provider exception.
                    return TelnetroResult.Error(ResourceProviderException.WrappedException(zipChunks.exception).toTelnetroException())
                }

                is TelnetroResult.Success -> {
                    val chunks = zipChunks.data

                    // Throws, rather than returning Error, when no chunk covers the central
                    // directory.
                    val signature = chunks.calculateSignature()
                    // Descriptors are absolute ranges from offset to offset plus size: offset 1000
                    // with size 500 becomes 1000 to 1500.
                    val descriptors = chunks.dataChunks.map { ByteRange(it.offset.toLong(), it.offset.toLong() + it.size) }

                    // The chunk layout that buildChunks wrote into the record fields is carried
                    // into ZipEntry here.
                    val entries = chunks.entries.map {
                        ZipEntry(
                            it.compressedSize.toLong(),
                            it.compressionMethod.toInt(),
                            it.diskStart.toInt(),
                            it.externalAttributes.toInt(),
                            it.fileName,
                            it.diskNumber.toInt(),
                            it.crc32.toInt(),
                            it.uncompressedSize.toLong(),
                        )
                    }

                    val info =
                        ZipArchiveInformation(
                            descriptors,
                            signature,
                            entries,
                        )

                    // The cache snapshot lets a caller build the provider with the bytes already
                    // read.
                    return TelnetroResult.Success(Pair(info, buffer.snapshot()))
                }
            }
        }

        /**
         * Scans backward from 22 bytes before the end, the minimum size of an end of central
         * directory record, so the match nearest the end wins.
         */
        private fun findRecordHeader(bytes: UByteArray): TelnetroResult<ZipRecordHeader> {
            var signatureOffset = -1

            for (i in bytes.size - 22 downTo 1) {
                val suspectedSignature = bytes.copyOfRange(i, bytes.size)

                if (suspectedSignature[0] == 0x50.toUByte() &&
                    suspectedSignature[1] == 0x4B.toUByte() &&
                    suspectedSignature[2] == 0x05.toUByte() &&
                    suspectedSignature[3] == 0x06.toUByte()
                ) {
                    signatureOffset = i
                    break
                }
            }

            if (signatureOffset == -1) {
                // Could not find end of central directory signature
                return TelnetroResult.Error(
                    ZipResourceException(ZipErrorCode.END_OF_CENTRAL_DIRECTORY_SIGNATURE_NOT_FOUND, null),
                )
            }

            var archive: ZipArchiveReader? = null

            // A ZIP64 locator sits 20 bytes before the end record. A reader is built only when its
            // signature matches.
            if (signatureOffset > 20) {
                val zip64LocatorOffset = signatureOffset - 20
                val zip64LocatorSignature = bytes.copyOfRange(zip64LocatorOffset, bytes.size)

                if ((zip64LocatorSignature[0] == 0x50.toUByte()) &&
                    (zip64LocatorSignature[1] == 0x4B.toUByte()) &&
                    (zip64LocatorSignature[2] == 0x06.toUByte()) &&
                    (zip64LocatorSignature[3] == 0x07.toUByte())
                ) {
                    archive = ZipArchiveReader(bytes.copyOfRange(zip64LocatorOffset, bytes.size))
                }
            }

            // The record header starts at the found end of central directory signature
            val croppedView = bytes.copyOfRange(signatureOffset, bytes.size)
            return TelnetroResult.Success(ZipRecordHeader(croppedView, archive))
        }

        private fun resolveEndOfCentralDirectory(
            header: ZipRecordHeader,
            chunkCache: ChunkCache,
        ): EndOfCentralDirectory {
            val archive = header.archive

            // Check if we may have a zip64 extensible data sector
            if (archive != null) {
                // Values above 1 in the locator field at 0x10 are treated as multi-volume and
                // rejected.
                if (archive.reader.readUnsignedInt(0x10) > 1) {
                    throw ZipResourceException(ZipErrorCode.MULTI_VOLUME_ZIP_UNSUPPORTED, null)
                }

                // A readable ZIP64 end record replaces the classic one. On failure, the error is
                // logged when the log level allows, and the classic record is used.
                when (val result = archive.readZip64EndRecord(chunkCache)) {
                    is TelnetroResult.Success -> return result.data
                    is TelnetroResult.Error -> {
                        val message = result.exception.message ?: result.exception.toString()
                        if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                            Log.e("TelnetroReaderFramework", message)
                        }
                    }
                }
            } else {
                // Without a ZIP64 locator, the classic record's field at 0x4 gets the same
                // multi-volume check.
                if (header.reader.readUnsignedShort(0x4) > 1) {
                    throw ZipResourceException(ZipErrorCode.MULTI_VOLUME_ZIP_UNSUPPORTED, null)
                }
            }

            // The record header itself serves as the end record when no ZIP64 record was returned.
            return header
        }

        fun createProvider(
            loaderData: ByteArray,
            info: ZipArchiveInformation,
            dataSource: RandomAccessDataSource,
            chunkCacheSize: Int,
        ): ZipStreamResourceProvider {
            // loaderData is sliced at the signature's range inside its data chunk, and that slice
            // must hash to the stored value.
            val dataChunk =
                loaderData.copyOfRange(
                    info.signature.rangeWithinDataChunk.start.toInt(),
                    info.signature.rangeWithinDataChunk.end.toInt(),
                )

            val signatureValid = info.signature.sha1Hash == dataChunk.sha1().toHexString()
            if (!signatureValid) {
                // On a hash mismatch, no provider is built.
                throw ResourceProviderException.UnspecifiedProviderException()
            }

            // The rebuilt provider starts with an empty chunk cache.
            return ZipStreamResourceProvider(
                dataSource = dataSource,
                zipArchiveInformation = info,
                chunkCacheSize = chunkCacheSize,
                cachedChunks = emptyMap(),
            )
        }
    }
}
