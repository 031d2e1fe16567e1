package cachekey

import android.content.ContentResolver
import android.net.Uri
import coil.request.i_2
import coil.util.k

/**
 * Returns the key for [Uri]s.
 *
 * For URIs with the scheme [ContentResolver.SCHEME_ANDROID_RESOURCE] the key additionally
 * encodes a value taken from the current resource configuration.
 */
internal class UriCacheKeyer : CacheKeyProvider {
    /**
     * data is cast without a check, so a non-Uri argument throws ClassCastException.
     */
    override fun key(data: Any, options: i_2): String? {
        return buildKey(data as Uri, options)
    }
    internal fun buildKey(uri: Uri, options: i_2): String? {
        // Resource URIs get a configuration-derived suffix, so a configuration change produces a
        // different key.
        if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Append a value derived from the resource configuration to the key.

            return "$uri-${options.g().resources.configuration.k()}"
        }
        return uri.toString()
    }
}
