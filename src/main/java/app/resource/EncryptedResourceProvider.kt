/*
 * Wraps a backing ResourceProvider so that resources listed in XML encryption entries are handed
 * back decrypted-by-method, while all other resources pass through untouched. Entries are keyed by
 * their cipherRefUrl and matched against the URL in the backing provider's metadata, and
 * encryption methods are matched by algorithm name. Encrypted resources are always reported with
 * acceptsRanges false and a null size, in the manifest and in fetchMetadata alike. fetch wraps the
 * backing response in an EncryptedResourceResponse together with the matching method and entry.
 */
package app.resource

import xml.encryption.XmlEncryptionEntry
import app.resource.ResourceProviderException.UnknownAlgorithmException
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod

class EncryptedResourceProvider(
    xmlEncryptionEntries: List<XmlEncryptionEntry>,
    encryptionMethods: List<EncryptionMethod>,
    val backingProvider: ResourceProvider,
): ResourceProvider {
    /**
     * If two entries share a cipherRefUrl, associateBy keeps the last one; keys must equal
     * metadata.url exactly to match.
     */
    val entriesByResourcePath = xmlEncryptionEntries.associateBy { it.cipherRefUrl }
    /**
     * A later method with the same name replaces an earlier one.
     */
    val methodsByName = encryptionMethods.associateBy { it.name }

    /**
     * Built once at construction; null when the backing provider has no manifest.
     */
    override val resourceManifest: List<ResourceMetadata>? = backingProvider.resourceManifest?.map { metadata ->
        val isEncrypted = entriesByResourcePath.containsKey(metadata.url)
        if (isEncrypted) {
            // Ranges are not supported for encrypted content.
            metadata.copy(acceptsRanges = false, size = null)
        } else {
            metadata
        }
    }

    override val baseUrl: String
        get() = backingProvider.baseUrl

    override fun acceptsUrl(url: String) = backingProvider.acceptsUrl(url)

    override fun fetch(url: String, options: ResourceRequestOptions): ResourceResponse {
        val originalResponse = backingProvider.fetch(url, options)

        // The lookup uses the URL from the backing response's metadata, not the requested url.
        val entry = entriesByResourcePath[originalResponse.metadata.url]
            ?: return originalResponse

        // The backing fetch has already run by now, and a ranged request fails here before the
        // algorithm is looked up.
        if (options.range != null) {
            // Ranges are not supported for encrypted content.
            throw ResourceProviderException.RangeNotSupportedException()
        }

        val method = methodsByName[entry.algorithmName]
            ?: throw UnknownAlgorithmException(entry.algorithmName)

        return EncryptedResourceResponse(originalResponse, method, entry)
    }

    @Throws(
        UnknownAlgorithmException::class,
        ResourceProviderException.InvalidBaseUrlException::class,
        ResourceProviderException.InvalidUrlException::class,
        ResourceProviderException.ResourceNotFoundException::class,
    )
    /**
     * Unlike fetch, this ignores options.range, but it still throws for an unknown algorithm even
     * though only metadata is returned.
     */
    override fun fetchMetadata(url: String, options: ResourceRequestOptions): ResourceMetadata {
        val originalMetadata = backingProvider.fetchMetadata(url, options)

        val entry = entriesByResourcePath[originalMetadata.url]

        return if (entry != null) {
            val method = methodsByName[entry.algorithmName]

            if (method != null) {
                originalMetadata.copy(acceptsRanges = false, size = null)
            } else {
                throw UnknownAlgorithmException(entry.algorithmName)
            }
        } else {
            originalMetadata
        }
    }
}
