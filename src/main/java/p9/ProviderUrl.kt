/*
 * Identifies a resource behind a provider, parsed from a request URL on the interceptor host.
 * Equality and hash use both the resource URL and the provider id.
 */
package p9

import android.net.Uri

class ProviderUrl(val resourceUrl: String, val resourceProviderId: Int)  {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProviderUrl) return false

        if (resourceUrl != other.resourceUrl) return false
        if (resourceProviderId != other.resourceProviderId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceUrl.hashCode()
        result = 31 * result + resourceProviderId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceProviderInterceptorUrl(resourceUrl=$resourceUrl, resourceProviderId=$resourceProviderId)"
    }

    companion object {
        // Requests to this host are handled by the app instead of the network
        fun isInterceptorUrl(uri: Uri): Boolean {
            return uri.host == "appinternal.telnetro.com"
        }

        /**
         * Accepts a path of resourceprovider/<id> plus a resourceUrl query parameter:
         * /resourceprovider/7?resourceUrl=ch1.xhtml gives provider 7 and resource ch1.xhtml. A
         * missing segment or parameter throws inside and ends as null, as does a non-numeric id.
         */
        fun parseUrl(uri: Uri): ProviderUrl? {
            return try {
                if (!isInterceptorUrl(uri)) {
                    return null
                }

                if (uri.pathSegments.first() != "resourceprovider") {
                    return null
                }

                val rpId = uri.pathSegments[1].toIntOrNull()
                if (rpId != null) {
                    ProviderUrl(uri.getQueryParameter("resourceUrl")!!, rpId)
                } else {
                    null
                }
            } catch (_: Exception) {
                null
            }
        }

    }
}
