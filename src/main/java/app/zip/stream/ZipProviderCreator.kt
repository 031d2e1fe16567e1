/*
 * Builds a provider from what ZipArchiveLoader.open reports, pairing its archive information and
 * entries with the same source and the options' cache size.
 */
package app.zip.stream

import app.resource.ResourceProviderException
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.exception.toTelnetroException
import zip.ZipResourceProviderOptions

/**
 * Opens a ZIP archive through [ZipStreamResourceProvider.ZipArchiveLoader.open] and
 * returns the [ZipStreamResourceProvider] configured with the requested chunk cache size.
 */
class ZipProviderCreator(
    private val source: RandomAccessDataSource,
    private val archive: ZipResourceProviderOptions,
) {

    fun create(): TelnetroResult<ZipStreamResourceProvider> = try {
        // An Error from open is passed through unchanged rather than wrapped again.
        when (val result = ZipStreamResourceProvider.ZipArchiveLoader.open(source, archive)) {
            is TelnetroResult.Success -> {
                val (archiveInformation, entries) = result.data

                TelnetroResult.Success(
                    ZipStreamResourceProvider(source, archiveInformation, archive.chunkCacheSize, entries)
                )
            }
            is TelnetroResult.Error -> result
        }
    } catch (exception: Exception) {
        // Exceptions from open, the destructuring or the constructor are wrapped, so create
        // returns a result rather than throwing for any Exception.
        TelnetroResult.Error(
            ResourceProviderException.WrappedException(exception).toTelnetroException()
        )
    }
}
