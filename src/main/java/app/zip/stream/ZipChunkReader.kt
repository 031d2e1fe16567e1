/*
 * Opens the archive in one blocking pass. The decoded envelope supplies the expected size and
 * chunk layout, and the source is checked against them. Only the chunk named by the signature is
 * then fetched before the provider is built.
 */
package app.zip.stream

import android.util.Log
import app.archive.EnvelopeCodec
import app.resource.ResourceProviderException
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.WebViewLogLevel
import com.telnetro.readingsystem.exception.toTelnetroException

/**
 * Opens the ZIP archive: decodes the given bytes, verifies the total source size,
 * fetches the chunk referenced by the archive signature and builds the
 * [ZipStreamResourceProvider] from it.
 */
class ZipChunkReader(
    private val source: RandomAccessDataSource,
    private val bytes: ByteArray?,
    private val chunkCacheSize: Int,
) {

    fun read(): TelnetroResult<ZipStreamResourceProvider> = try {
        val envelope = EnvelopeCodec(bytes).decode()
        val info = envelope.zipArchiveInformation

        // A size mismatch stops the open, and the catch below turns it into an error result.
        if (source.size != envelope.zipArchiveSize)
            throw ResourceProviderException.UnspecifiedProviderErrorB()

        val signatureChunkIndex = info.signature.dataChunkIndex
        // An out-of-range signature index throws here and is also reported as an error result.
        val chunkDescriptor = info.dataChunkDescriptors[signatureChunkIndex]

        val firstChunk = source.fetchChunk(chunkDescriptor.start, chunkDescriptor.end)
        val expectedSize = chunkDescriptor.end - chunkDescriptor.start
        // A short or long fetch is only logged, and the provider is still built from the returned
        // bytes.
        if (firstChunk.size.toLong() != expectedSize) {
            val message =
                "Expected RandomAccessDataSource.fetchChunk(${chunkDescriptor.start}, ${chunkDescriptor.end}) to return $expectedSize bytes of data. Actually got ${firstChunk.size} bytes."
            // Logs only when the configured level's ordinal is at or below the ordinal of ERROR.
            if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                Log.e("TelnetroReaderFramework", message)
            }
        }
        val provider =
            ZipStreamResourceProvider.ZipArchiveLoader.createProvider(
                firstChunk, info, source, chunkCacheSize = chunkCacheSize
            )
        TelnetroResult.Success(provider)
    } catch (exception: Exception) {
        TelnetroResult.Error(
            ResourceProviderException.WrappedException(exception).toTelnetroException()
        )
    }
}
