package miledex.manifest

import android.net.Uri
import app.manifest.UriUtils
import app.resource.ResourceProviderException
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.core.io.base.ResourceMetadata

/**
 * Wraps a backing [ResourceProvider] so it serves resources relative
 * to a publication base URL: each requested URL is resolved against the
 * base URL before it is passed on to the backing provider.
 */
internal class BaseUrlResourceProvider(
    private val backingResourceProvider: ResourceProvider,
    override val baseUrl: String?,
) : ResourceProvider {

    /**
     * Parsed once here; a null base URL is passed on as null to every resolve call.
     */
    private val baseUri: Uri? = baseUrl?.let(Uri::parse)

    override fun acceptsUrl(url: String): Boolean = backingResourceProvider.acceptsUrl(url)

    /**
     * Relative URLs are resolved against the base and their path segments encoded before the
     * backing provider sees them, while acceptsUrl forwards the URL unchanged.
     */
    override fun fetch(url: String, options: ResourceRequestOptions): ResourceResponse =
        backingResourceProvider.fetch(UriUtils.encodePathSegments(UriUtils.resolve(url, baseUri)).toString(), options)

    @Throws(
        ResourceProviderException.UnknownAlgorithmException::class,
        ResourceProviderException.InvalidBaseUrlException::class,
        ResourceProviderException.InvalidUrlException::class,
        ResourceProviderException.ResourceNotFoundException::class,
    )
    override fun fetchMetadata(url: String, options: ResourceRequestOptions): ResourceMetadata =
        backingResourceProvider.fetchMetadata(UriUtils.encodePathSegments(UriUtils.resolve(url, baseUri)).toString(), options)

    override fun getResourceManifest() = backingResourceProvider.getResourceManifest()
}
