/*
 * Contract for resource sources: fetch returns a resource's content, fetchMetadata returns only
 * its metadata, and both default to empty request options.
 */
package com.telnetro.core.io

import com.telnetro.core.io.base.ResourceMetadata

interface ResourceProvider {
    fun fetch(url: String, options: ResourceRequestOptions = ResourceRequestOptions()): ResourceResponse

    fun fetchMetadata(url: String, options: ResourceRequestOptions = ResourceRequestOptions()): ResourceMetadata

    fun acceptsUrl(url: String): Boolean

    val resourceManifest: List<ResourceMetadata>?

    val baseUrl: String
}
