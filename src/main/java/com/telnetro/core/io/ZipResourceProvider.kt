package com.telnetro.core.io

import async.CoroutineBridge
import app.zip.stream.ZipChunkReader
import app.zip.stream.ZipProviderCreator
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.exception.TelnetroException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Z_2
import kotlinx.coroutines.withContext
import zip.ZipArchiveInformation
import zip.ZipResourceProviderOptions

interface ZipResourceProvider : ResourceProvider {
    fun getZipArchiveInformation(): ZipArchiveInformation

    fun getSerializedZipArchiveInformation(): ByteArray

    fun getChunkCacheSize(): Int

    override fun getResourceManifest(): List<ResourceMetadata>

    companion object {
        // Runs the suspending create in a new scope and reports the outcome through the callbacks.
        fun create(dataSource: RandomAccessDataSource, serializedZipArchiveInformation: ByteArray, chunkCacheSize: Int = 16 * 1000 * 1000, onSuccess: (ZipResourceProvider) -> Unit, onError: (TelnetroException) -> Unit) {
            // The scope gets a fresh context from Z_2.c() on each call and is not kept, so the
            // caller cannot cancel it.
            CoroutineBridge.launchWithCallbacks(
                scope = CoroutineScope(Z_2.c()),
                loader = {
                    create(
                        dataSource,
                        serializedZipArchiveInformation,
                        chunkCacheSize
                    )
                },
                onSuccess = onSuccess, onError = onError
            )
        }

        // The default chunk cache size is 16 * 1000 * 1000 = 16,000,000 bytes, in decimal units
        // rather than 16 MiB.
        suspend fun create(dataSource: RandomAccessDataSource,serializedZipArchiveInformation: ByteArray, chunkCacheSize: Int = 16 * 1000 * 1000): ZipResourceProvider {
            // Construction runs inside withContext(Z_2.b()), so the reader is built off the
            // calling coroutine's context.
            return withContext(Z_2.b()) {
                ZipChunkReader(dataSource, serializedZipArchiveInformation, chunkCacheSize)
            }
        }

        // This overload takes options rather than serialized archive information and builds
        // through ZipProviderCreator.
        suspend fun create(dataSource: RandomAccessDataSource, options: ZipResourceProviderOptions = ZipResourceProviderOptions()): ZipResourceProvider {
            return withContext(Z_2.b()) {
                ZipProviderCreator(dataSource, options)
            }
        }
    }
}
