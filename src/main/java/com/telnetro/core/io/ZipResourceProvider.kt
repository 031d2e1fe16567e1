/*
 * Defines a resource provider backed by a ZIP archive and the factories that build one. Each
 * suspend create runs its builder on Dispatchers.IO and turns the TelnetroResult into either a
 * returned provider or a thrown TelnetroException. The callback create launches the suspend
 * overload from a Main-dispatcher scope and routes the outcome to onSuccess or onError.
 */
package com.telnetro.core.io

import app.zip.stream.ZipChunkReader
import app.zip.stream.ZipProviderCreator
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.exception.TelnetroException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zip.ZipArchiveInformation
import zip.ZipResourceProviderOptions

interface ZipResourceProvider : ResourceProvider {
    val zipArchiveInformation: ZipArchiveInformation

    fun getSerializedZipArchiveInformation(): ByteArray

    val chunkCacheSize: Int

    /**
     * Narrows the inherited nullable manifest to a non-null list.
     */
    override val resourceManifest: List<ResourceMetadata>

    companion object {
        // Runs the suspending create in a new scope and reports the outcome through the callbacks.
        fun create(dataSource: RandomAccessDataSource, serializedZipArchiveInformation: ByteArray, chunkCacheSize: Int = 16 * 1000 * 1000, onSuccess: (ZipResourceProvider) -> Unit, onError: (TelnetroException) -> Unit) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Resolves to the suspend overload because no callbacks are passed; an
                    // exception that is not a TelnetroException is not caught here, so it never
                    // reaches onError.
                    onSuccess(create(dataSource, serializedZipArchiveInformation, chunkCacheSize))
                } catch (e: TelnetroException) {
                    onError(e)
                }
            }
        }

        // The default cache size is 16 * 1000 * 1000 = 16,000,000, a decimal figure rather than 16
        // MiB (16,777,216).
        suspend fun create(dataSource: RandomAccessDataSource,serializedZipArchiveInformation: ByteArray, chunkCacheSize: Int = 16 * 1000 * 1000): ZipResourceProvider {
            return withContext(Dispatchers.IO) {
                when (val result = ZipChunkReader(dataSource, serializedZipArchiveInformation, chunkCacheSize).read()) {
                    is TelnetroResult.Success -> result.data
                    is TelnetroResult.Error -> throw result.exception
                }
            }
        }

        suspend fun create(dataSource: RandomAccessDataSource, options: ZipResourceProviderOptions = ZipResourceProviderOptions()): ZipResourceProvider {
            return withContext(Dispatchers.IO) {
                when (val result = ZipProviderCreator(dataSource, options).create()) {
                    is TelnetroResult.Success -> result.data
                    is TelnetroResult.Error -> throw result.exception
                }
            }
        }
    }
}
