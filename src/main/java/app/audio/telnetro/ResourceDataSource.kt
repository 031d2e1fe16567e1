/*
 * Streams a resource through a ResourceProvider as a Media3 DataSource, taking the resource URL
 * from the audioResUrl query parameter of the requested URI. open() fetches metadata and checks
 * the requested position against fileSize. It then either requests a byte range or fetches from
 * the start and skips up to the position. It records in remainingBytes how many bytes the request
 * may yield, which read() uses to cap each read. close() releases the stream and ends the transfer
 * only if one was started.
 */
package app.audio.telnetro

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import com.telnetro.core.io.RangeRequestNotSupportedException
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceTemporarilyUnavailableException
import com.telnetro.core.io.base.b_2
import com.telnetro.core.io.base.c_2
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException

class ResourceDataSource(private val zipResourceProvider: ResourceProvider) : BaseDataSource(false) {
    private var uri: Uri? = null
    private lateinit var resourceMetadata: c_2
    private var inputStream: InputStream? = null
    /**
     * Bytes returned by read() since open(); bytes skipped inside open() are not counted here.
     */
    private var bytesRead = 0L
    /**
     * Bytes the current request may yield, counted from the requested position, or C.LENGTH_UNSET
     * (-1) when unknown, in which case reads run until the stream ends.
     */
    private var remainingBytes = 0L
    private var opened = false

    override fun read(
        buffer: ByteArray,
        offset: Int,
        readLength: Int
    ): Int {
        if (readLength == 0) {
            return 0
        }

        // Any exception during the read, including one from a missing stream, surfaces as a
        // DataSourceException with an unspecified IO code.
        return try {
            var length = readLength
            // Caps the read at what is left: with remainingBytes 4000, bytesRead 3900 and
            // readLength 4096, only 100 bytes are requested, and the next call returns end of
            // input.
            if (remainingBytes != -1L) {
                val left = remainingBytes - bytesRead
                if (left == 0L) {
                    return C.RESULT_END_OF_INPUT
                }
                length = left.coerceAtMost(length.toLong()).toInt()
            }

            val result = inputStream!!.read(buffer, offset, length)
            if (result == -1) {
                return C.RESULT_END_OF_INPUT
            }

            bytesRead += result
            bytesTransferred(result)
            result
        } catch (e: Exception) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        }
    }

    override fun open(dataSpec: DataSpec): Long {
        try {
            // State is reset first so a reused instance carries no counts from an earlier request;
            // remainingBytes 0 also makes read() report end of input when no stream gets opened
            // below.
            bytesRead = 0
            remainingBytes = 0
            uri = dataSpec.uri

            // Without the query parameter, open() reports length 0 and starts no transfer.
            val resourceUrl = uri?.getQueryParameter("audioResUrl") ?: return 0

            this.transferInitializing(dataSpec)

            resourceMetadata = try {
                zipResourceProvider.fetchMetadata(resourceUrl)
            } catch (e: Exception) {
                throw DataSourceException(
                    "Error fetching metadata for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                )
            }

            val fileSize = resourceMetadata.e() ?: C.LENGTH_UNSET.toLong()
            // A request at exactly fileSize opens no stream. The transfer is still started and
            // marked opened so that close() ends it, and reads see remainingBytes 0 and return end
            // of input. Positions past a known fileSize are rejected.
            if (dataSpec.position == fileSize) {
                opened = true
                this.transferStarted(dataSpec)

                return if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
                    dataSpec.length
                } else {
                    0
                }
            } else if (fileSize != C.LENGTH_UNSET.toLong() && dataSpec.position > fileSize) {
                throw DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)
            }

            // Only an explicit true from c() sets supportsRanges; null and false both take the
            // skip path.
            val supportsRanges = resourceMetadata.c() == true

            // Without range support the stream starts at 0 and the leading bytes are skipped after opening.
            val startOffset = if (!supportsRanges) {
                if (dataSpec.position == 0L) {
                    0L
                } else {
                    dataSpec.position
                }
            } else {
                0L
            }

            // Example: with fileSize 5000, position 1000 and length unset, both branches give
            // 4000, because startOffset equals the position when supportsRanges is false and the
            // stream is later skipped by that amount.
            remainingBytes = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
                dataSpec.length
            } else if (fileSize != C.LENGTH_UNSET.toLong()) {
                if (supportsRanges) {
                    fileSize - dataSpec.position
                } else {
                    fileSize - startOffset
                }
            } else {
                C.LENGTH_UNSET.toLong()
            }

            // Receives the requested position, not startOffset; when supportsRanges is false the
            // options carry no range.
            val options = buildRequestOptions(
                supportsRanges = supportsRanges,
                startOffset = dataSpec.position,
                length = dataSpec.length
            )

            // Provider failures map to Media3 error codes: temporary unavailability to a
            // connection failure, an unsupported range request to a bad HTTP status, and anything
            // else to unspecified IO.
            inputStream = try {
                zipResourceProvider.fetch(resourceUrl, options).asInputStream()
            } catch (e: ResourceTemporarilyUnavailableException) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                )
            } catch (e: RangeRequestNotSupportedException) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
                )
            } catch (e: Exception) {
                throw DataSourceException(
                    "Error fetching input stream for uri $uri",
                    e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                )
            }

            // transferStarted must come before skipping, because skipBytes reports the skipped
            // bytes through bytesTransferred.
            opened = true
            this.transferStarted(dataSpec)

            try {
                this.skipBytes(inputStream!!, startOffset)
            } catch (e: DataSourceException) {
                throw e
            } catch (e: Exception) {
                throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
            }

            return remainingBytes
        } catch (e: Exception) {
            // On any failure, a partly opened stream is closed and cleared before the exception is
            // rethrown.
            inputStream?.close()
            inputStream = null
            throw e
        }
    }

    override fun close() {
        try {
            inputStream?.close()
        } catch (e: Exception) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        } finally {
            // Cleared in finally so state resets even when closing the stream throws;
            // transferEnded runs once per started transfer.
            inputStream = null
            uri = null
            if (this.opened) {
                this.opened = false
                this.transferEnded()
            }
        }
    }

    override fun getUri(): Uri? = uri

    @Throws(IOException::class)
    private fun skipBytes(inputStream: InputStream, bytesToSkip: Long) {
        if (bytesToSkip == 0L) {
            return
        }

        // Reads in chunks of at most 4096 bytes; skipping 10000 bytes, for example, takes reads of
        // 4096, 4096 and 1808 unless the stream returns fewer.
        val buffer = ByteArray(4096)
        var bytesToRead = bytesToSkip

        while (bytesToRead > 0) {
            val readCount = bytesToRead.coerceAtMost(buffer.size.toLong()).toInt()
            val bytesRead = inputStream.read(buffer, 0, readCount)

            // Checked after each read so an interrupted loading thread stops skipping.
            if (Thread.currentThread().isInterrupted) {
                throw DataSourceException(
                    InterruptedIOException(),
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                )
            }

            // Reaching the end of the stream before the skip completes means the position lies
            // past the stream.
            if (bytesRead == -1) {
                throw DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)
            }

            bytesToRead -= bytesRead
            bytesTransferred(bytesRead)
        }
    }

    companion object {
        private fun buildRequestOptions(
            supportsRanges: Boolean,
            startOffset: Long,
            length: Long,
        ): ResourceRequestOptions {
            // A request from offset 0 with no length needs no range. Start 1000 with length 500
            // gives a range from 1000 to 1500; with length unset, the end is null.
            if (!supportsRanges || (startOffset == 0L && length == C.LENGTH_UNSET.toLong())) {
                return ResourceRequestOptions()
            }

            val range = b_2(
                startOffset,
                if (length != C.LENGTH_UNSET.toLong()) startOffset + length else null
            )

            return ResourceRequestOptions(range = range)
        }
    }
}
