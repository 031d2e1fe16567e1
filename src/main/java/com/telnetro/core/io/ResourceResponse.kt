/*
 * A fetched resource, readable as a stream or as bytes, with its metadata; abort may throw
 * IOException.
 */
package com.telnetro.core.io

import com.telnetro.core.io.base.ResourceMetadata
import java.io.IOException
import java.io.InputStream

interface ResourceResponse {
    fun asInputStream(): InputStream

    fun asBytes(): ByteArray

    @Throws(IOException::class)
    fun abort()

    val metadata: ResourceMetadata
}
