/*
 * Reads byte ranges of a descriptor-backed file through one FileChannel, using positional reads
 * that leave the channel's own position untouched.
 */
package com.telnetro.core.io

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer

/** Reads a publication from an open file descriptor, at any offset. */
class ParcelFileDescriptorDataSource(private val fileDescriptor: ParcelFileDescriptor) : RandomAccessDataSource {
    private val channel = FileInputStream(fileDescriptor.fileDescriptor).channel

    override val size: Long
        get() = channel.size()

    @Synchronized
    override fun fetchChunk(start: Long, end: Long): ByteArray {
        val buffer = ByteBuffer.allocate((end - start).toInt())
        var position = start
        // Loops because a single read may fill only part of the buffer.
        while (buffer.hasRemaining()) {
            val read = channel.read(buffer, position)
            if (read < 0) break
            position += read
        }
        // The result is short at end of file: on a 100-byte file, fetchChunk(90, 110) returns 10
        // bytes.
        return buffer.array().copyOf(buffer.position())
    }
}
