package com.telnetro.core.io

import com.telnetro.core.io.base.ByteRangeRequest

/**
 * A class representing options for generating a request for a resource.
 * @property accept A list of media types that are acceptable for the response.
 * @property range A byte range specifying a subset of the requested resource.
 */
class ResourceRequestOptions(val accept: List<String>? = null, val range: ByteRangeRequest? = null)
