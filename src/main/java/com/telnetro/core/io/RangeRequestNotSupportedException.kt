package com.telnetro.core.io

import com.telnetro.readingsystem.exception.TelnetroException

/**
 * Exception thrown when a range request is made for a resource that doesn't support range requests.
 *
 * @property url The URL of the resource that the range request was made for.
 */
class RangeRequestNotSupportedException(val url: String, errorMessage: String? = null) :
    TelnetroException(
        errorMessage ?: "Range request is not supported for this resource: $url"
    )
