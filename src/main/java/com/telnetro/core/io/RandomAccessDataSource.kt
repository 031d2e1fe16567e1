package com.telnetro.core.io

/** Random access to the bytes of a publication file. */
interface RandomAccessDataSource {
    /** Total size in bytes. */
    val size: Long

    /** The bytes from [start] up to, but not including, [end]. */
    fun fetchChunk(start: Long, end: Long): ByteArray
}
