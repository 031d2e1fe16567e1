/*
 * Answers HEAD and GET requests to the interceptor host by looking up the provider session named
 * in the URL and asking it for metadata or content. Both methods parse the URL, the custom range
 * header and Accept into request options, then build the same response headers from the returned
 * metadata; GET also streams the body. Problems are thrown as exceptions, which AssetWebViewClient
 * turns into error responses, and any other method gives 405.
 */
package p9

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.base.ByteRangeRequest
import com.telnetro.core.io.base.ResourceMetadata
import nativebridge.BadRequestException
import nativebridge.MethodNotAllowedException
import nativebridge.ResourceProviderNotFoundException
import reader.ReadingSessionRegistry
import reader.ResourceAccess

@Suppress("UNUSED")
class ResourceInterceptor(private val storage: ReadingSessionRegistry) {
    companion object {
        /**
         * Reads an inclusive byte range and returns one with an exclusive end: bytes=10-19 gives
         * ByteRangeRequest(10, 20). A header not starting with bytes throws BadRequestException,
         * while a non-numeric bound throws a number format error. With no header, null is returned
         * and the whole resource is requested.
         */
        private fun parseRangeHeader(request: WebResourceRequest): ByteRangeRequest? {
            val rangeHeader = request.requestHeaders.get("X-Telnetro-Range")
            if (rangeHeader != null) {
                if (!rangeHeader.startsWith("bytes")) {
                    throw BadRequestException("The request does not contain the correct data")
                }
                val byteRange = rangeHeader.removePrefix("bytes=").split("-")
                val from = byteRange.first().toLong()
                val to = byteRange.last().toLong() + 1
                return ByteRangeRequest(from, to)
            }
            return null
        }

        private fun parseAcceptTypes(request: WebResourceRequest): ArrayList<String>? {
            val acceptHeader = request.requestHeaders.get("Accept")
            if (acceptHeader != null) {
                val acceptTypes = ArrayList<String>(acceptHeader.split(",").size)
                for (type in acceptHeader.split(",")) {
                    acceptTypes.add(type.trim())
                }
                return acceptTypes
            }
            return null
        }

        private fun buildResponseHeaders(
            metadata: ResourceMetadata,
            path: String,
            requestRange: ByteRangeRequest?,
            options: ResourceRequestOptions
        ): Map<String, String> {
            // no-store keeps the WebView from caching provider content.
            val headers = mutableMapOf("Cache-Control" to "no-store")

            val acceptsRanges: String = when (metadata.acceptsRanges) {
                true -> "bytes"
                else -> "none"
            }
            headers.put("Accept-Ranges", acceptsRanges)

            // set content type
            var mediaType: String? = metadata.mediaType
            // Falls back to the file extension when the provider gives no media type: ch1.xhtml is
            // looked up as xhtml, and if there is no match Content-Type is left out.
            if (mediaType == null) {
                val pathNames = path.split(".")
                val extension = pathNames.last()
                mediaType = Book.mediaTypes.get(extension)
            }

            if (mediaType != null) {
                headers.put("Content-Type", mediaType)
            }

            // set content length
            val requestEnd = requestRange?.end
            // Content-Length is the requested span when a bounded range was asked for, for example
            // 10 for bytes=10-19; otherwise it is the full size, if known.
            val contentLength: Long?  = if (requestRange != null && requestEnd != null) {
                // if partial data return our request length
                requestEnd - requestRange.start
            } else {
                // full content length
                metadata.size
            }
            if (contentLength != null) {
                headers.put("Content-Length", contentLength.toString())
            }

            val range = options.range
            val contentRangeHeaderValue =
                if (range != null) {
                    // An open-ended range takes the resource size as its end: start 0, no end and
                    // size 500 give bytes 0-499/500. An unknown total is written as *.
                    val rangeEnd = range.end ?: metadata.size
                    if (rangeEnd != null) {
                        "bytes ${range.start}-${rangeEnd - 1}/${metadata.size ?: "*"}"
                    } else {
                        null
                    }
                } else {
                    null
                }
            headers.put("X-Telnetro-Content-Range", contentRangeHeaderValue.toString())
            return headers
        }
    }
    fun handleRequest(request: WebResourceRequest): WebResourceResponse {
        when (request.method) {
            "HEAD" -> {
                val rp = ProviderUrl.parseUrl(request.url) ?: throw BadRequestException("Invalid URL ${request.url}")
                val requestRange: ByteRangeRequest? = parseRangeHeader(request)
                val acceptedTypes: ArrayList<String>? = parseAcceptTypes(request)
                val requestOptions = ResourceRequestOptions(acceptedTypes, requestRange)

                val provider = storage.sessionsByPublicationId[ResourceAccess.ResourceAccessProvider(rp.resourceProviderId)]
                    ?: throw ResourceProviderNotFoundException()

                val metadata = provider.fetchMetadata(rp.resourceUrl, ResourceRequestOptions(acceptedTypes, requestRange))
                val headers = buildResponseHeaders(metadata, rp.resourceUrl, requestRange, requestOptions)
                // HEAD returns headers only, with no body stream.
                return WebResourceResponse(null, null, 200, "OK", headers, null)
            }
            "GET" -> {
                val rp = ProviderUrl.parseUrl(request.url) ?: throw BadRequestException("Invalid URL ${request.url}")
                val requestRange: ByteRangeRequest? = parseRangeHeader(request)
                val acceptedTypes: ArrayList<String>? = parseAcceptTypes(request)
                val requestOptions = ResourceRequestOptions(acceptedTypes, requestRange)

                val provider = storage.sessionsByPublicationId[ResourceAccess.ResourceAccessProvider(rp.resourceProviderId)]
                    ?: throw ResourceProviderNotFoundException()
                // The metadata for the headers comes from the fetch result, so GET makes no
                // separate metadata call.
                val response = provider.fetch(rp.resourceUrl, requestOptions)
                val headers = buildResponseHeaders(response.metadata, rp.resourceUrl, requestRange, requestOptions)

                val stream = response.asInputStream()

                return WebResourceResponse(
                    null,
                    null,
                    200,
                    "OK",
                    headers,
                    stream
                )
            }
        }

        throw MethodNotAllowedException()
    }
}
