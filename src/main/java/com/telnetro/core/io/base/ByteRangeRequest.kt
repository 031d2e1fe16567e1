/*
 * Requested start offset together with an optional end offset.
 */
package com.telnetro.core.io.base

data class ByteRangeRequest(val start: Long, val end: Long?) {
    companion object
}
