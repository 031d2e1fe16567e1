package com.telnetro.core.io

import com.telnetro.readingsystem.exception.TelnetroException

/**
 * Exception thrown when a requested resource is temporarily unavailable.
 * @param url The URL of the resource that was unavailable.
 * @param errorMessage An optional error message that is more detailed.
 */
class ResourceTemporarilyUnavailableException(val url: String, errorMessage: String? = null) :
    TelnetroException(errorMessage ?: "Resource: $url is temporarily unavailable")
