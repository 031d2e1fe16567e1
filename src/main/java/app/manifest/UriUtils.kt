package app.manifest

import android.net.Uri
import androidx.core.net.toUri
import app.navigation.KeyValuePair
import app.resource.ResourceProviderException.InvalidBaseUrlException
import java.net.URI

/**
 * Approximate URL resolution and matching helpers built on android.net.Uri, with java.net.URI used
 * only to validate http(s) origins.
 */
object UriUtils {
  /**
   * Resolves a URL relative to a base path
   *
   * This method is not meant to be a complete implementation of the specification, but instead an approximation
   * for common use cases.
   *
   * @param url URL to resolve, a component relative to its base
   * @param base Base path, an URL
   */
  fun resolve(url: String, base: Uri?): Uri {
    val resolved = resolveUnvalidated(url, base)

    // Parsing the origin with java.net.URI rejects malformed http(s) authorities
    if (resolved.scheme == "http" || resolved.scheme == "https") {
      // The built value is discarded; the constructor is called only so that a malformed authority
      // throws URISyntaxException out of resolve.
      URI(Uri.Builder().scheme(resolved.scheme).encodedAuthority(resolved.encodedAuthority).build().toString())
    }

    return resolved
  }

  private fun resolveUnvalidated(url: String, base: Uri?): Uri {
    if (url.toUri().isAbsolute) {
      // An absolute url ignores the base entirely, so a null or relative base is accepted here.
      return normalizePath(url.toUri())
    }
    else if (base?.isAbsolute == true) {
      if (base.isOpaque) {
        // Against an opaque base such as a mailto: URI only a fragment-only reference can resolve;
        // anything else throws.
        if (!url.startsWith("#")) {
          throw InvalidBaseUrlException()
        }

        return url
          .toUri()
          .buildUpon()
          .scheme(base.scheme)
          .encodedOpaquePart(base.encodedSchemeSpecificPart)
          .build()
      }
    }
    else {
      // A relative url with a null or relative base cannot be resolved.
      throw InvalidBaseUrlException()
    }

    val baseUri = normalizePath(base)

    // A leading "/" makes the first element empty, e.g. "/a/b.html" splits to ["", "a", "b.html"].
    val basePathSegments = baseUri.encodedPath?.split("/")?.toMutableList() ?: mutableListOf()

    val resolveUri = url.toUri().buildUpon().scheme(baseUri.scheme).build()

    // url provides authority
    if (!resolveUri.encodedAuthority.isNullOrBlank()) {
      return normalizePath(resolveUri)
    }

    val resolveWithBaseAuthority = resolveUri.buildUpon().encodedAuthority(baseUri.encodedAuthority).build()

    // url uses root path
    if (url.startsWith("/")) {
      return normalizePath(resolveWithBaseAuthority)
    }

    // url provides path
    if (!resolveWithBaseAuthority.encodedPath.isNullOrBlank()) {
      // Example: base path "/book/ch/1.html" and url "../img/a.png" leave ["book"] after "ch" is
      // popped, then add "img" and "a.png", giving "/book/img/a.png".
      var normalized = resolveWithBaseAuthority.encodedPath!!.split("/").toMutableList()
      // Drop the empty segment before the leading slash
      normalized.removeFirstOrNull()
      // Drop the last base segment and the empty segment before the leading slash
      basePathSegments.removeLastOrNull()
      basePathSegments.removeFirstOrNull()
      // Handle relative path
      for ((index, segmentEncoded) in normalized.withIndex()) {
        // Segments are compared decoded so "%2E%2E" also counts as "..", but the encoded form is
        // what gets kept.
        val segment = decodePercent(segmentEncoded)

        if (segment == "..") {
          // Popping an empty list does nothing, so extra ".." segments stop at the root rather
          // than failing.
          basePathSegments.removeLastOrNull()
          if (index == normalized.lastIndex) {
            // Retain last slash
            basePathSegments.add("")
          }
        }
        else if (segment == ".") {
          if (index == normalized.lastIndex) {
            // Retain last slash
            basePathSegments.add("")
          }
        }
        else {
          basePathSegments.add(segmentEncoded)
        }
      }
      val resultPath = "/" + basePathSegments.joinToString("/")
      val valueToReturn: Uri
      // With every segment consumed the path is set empty instead of a bare "/".
      if (basePathSegments.isEmpty()) {
        valueToReturn = resolveWithBaseAuthority.buildUpon().encodedPath("").build()
      }
      else {
        valueToReturn = resolveWithBaseAuthority.buildUpon().encodedPath(resultPath).build()
      }
      return valueToReturn
    }

    // Neither authority nor path was given, so the base path is kept and only query or fragment
    // can differ.
    val resultWithFallbackPath = resolveWithBaseAuthority.buildUpon().encodedPath(baseUri.encodedPath).build()

    // url provides query
    if (!resultWithFallbackPath.encodedQuery.isNullOrBlank()) {
      return normalizePath(resultWithFallbackPath)
    }

    // With no query of its own, the base query is inherited too.
    val resultWithQuery = resultWithFallbackPath.buildUpon().encodedQuery(baseUri.encodedQuery).build()

    return normalizePath(resultWithQuery)
  }

  /**
   * Strip fragment from the given [url]
   */
  fun stripFragment(url: Uri): String {
    val str = url.toString()

    if (!url.fragment.isNullOrEmpty()) {
      // Uses the last '#' because an encoded fragment may not contain another literal '#', while
      // earlier parts may not either; cutting there drops exactly the fragment.
      return str.substring(0, str.lastIndexOf('#'))
    }

    return str
  }

  /**
   * Decode octets that are percent-encoded
   * All others UTF-8 characters are kept as is
   *
   * For example:
   * %C3%A4 is decoded to ä
   * % and %a are non-octets and will be printed as is
   * %25 is a % in octet form, which is decoded to a literal %
   *
   * @param input The string to decode
   */
  fun decodePercent(input: String): String {
    val buffer = input.toByteArray()
    val size = buffer.size
    var index = 0
    var outBuffer: MutableList<Byte> = mutableListOf()

    while (index < size) {
      val current = buffer[index]

      if (current == '%'.code.toByte()) {
        // Assert that we have two more bytes available for octet
        if (size - index > 2) {
          val nextByte = buffer[index + 1]
          val nextNextByte = buffer[index + 2]

          if (isHexDigit(nextByte) && isHexDigit(nextNextByte)) {
            // Example: "%C3" gives 12*16+3 = 195; bytes are collected first so multi-byte UTF-8
            // sequences decode together.
            outBuffer.add((((Character.digit(nextByte.toInt(),16)) * 16) + Character.digit(nextNextByte.toInt(), 16)).toByte())
            index += 3
            continue
          }
        }

        outBuffer.add(current)
      }
      else {
        outBuffer.add(current)
      }

      index++
    }

    // Bytes are reassembled with the platform default charset.
    return String(outBuffer.toByteArray())
  }

  private fun isHexDigit(byte: Byte): Boolean {
    return (byte >= '0'.code && byte <= '9'.code)
      || (byte >= 'A'.code && byte <= 'F'.code)
      || (byte >= 'a'.code && byte <= 'f'.code)
  }

  /**
   * Is given URL within the base
   *
   * For example:
   * `Uri("http://example.com/book/chapter_1.html", baseUrl: Uri("http://example.com/")) // true`
   * `Uri("http://example.com/static/toc.pdf", baseUrl: Uri("http://example.com/book/")) // false`
   *
   * @param url The URL to check
   * @param baseUrl The base URL to be checked against
   */
  fun isWithinBase(url: Uri, baseUrl: Uri): Boolean {
    if (baseUrl.isRelative) {
      throw InvalidBaseUrlException()
    }

    return try {
      val urlWithoutFragment = when {
        url.isRelative -> resolve(url.toString(), baseUrl)
        else -> url
      }

      // Base needs to be the same origin
      if (baseUrl.scheme != urlWithoutFragment.scheme || baseUrl.host != urlWithoutFragment.host || baseUrl.port != urlWithoutFragment.port) {
        return false
      }

      // Base cannot be opaque
      if (url.isOpaque || baseUrl.isOpaque) {
        return false
      }

      // A trailing slash adds an empty segment so "/book/" and "/book" stay distinguishable.
      val urlWithoutFragmentPathSegments = urlWithoutFragment.pathSegments + when {
        urlWithoutFragment.toString().endsWith("/") -> listOf("")
        else -> emptyList()
      }

      val baseUrlPathSegments = baseUrl.pathSegments + when {
        baseUrl.toString().endsWith("/") -> listOf("")
        else -> emptyList()
      }

      if (baseUrlPathSegments.size > urlWithoutFragmentPathSegments.size) {
        return false
      }

      // Check that all baseUrl components match url components, except for the last one
      // The last component is always the file which needs to be ignored since the last
      // segment of baseUrl is a directory
      for (i in 0..<(baseUrlPathSegments.size - 1)) {
        if (urlWithoutFragmentPathSegments[i] != baseUrlPathSegments[i]) {
          return false
        }
      }

      true
    }
    catch (_: Exception) {
      false
    }
  }

  /**
   * Decoding before re-encoding avoids double encoding, e.g. "%20" stays "%20" while a raw space
   * becomes "%20"; the "/" separators are kept.
   */
  fun encodePathSegments(url: Uri): Uri {
    val pathSegments = url.encodedPath?.split("/") ?: listOf()
    val decodedSegments = pathSegments.map { decodePercent(it) }
    val encodedDecodedSegments = decodedSegments.map { Uri.encode(it) }
    return url.buildUpon().encodedPath(encodedDecodedSegments.joinToString("/")).build()
  }

  fun parseQuery(fragment: String): ArrayList<KeyValuePair> {
    val cleanedQuery = if (fragment.startsWith("#")) fragment.substring(1) else fragment
    val keyValuePairs = arrayListOf<KeyValuePair>()

    for (pair in cleanedQuery.split("&").filter({ !it.isBlank() })) {
      val items = pair.split("=")

      // A pair with more than one "=" is kept whole as a key with a null value, as is a key
      // without "=".
      if (items.size == 2) {
        keyValuePairs.add(KeyValuePair(decodePercent(items[0]), decodePercent(items[1])))
      }
      else {
        keyValuePairs.add(KeyValuePair(decodePercent(pair), null))
      }
    }

    return keyValuePairs
  }

  /**
   * Normalize the path, removing single dot and double dot relative path segments.
   */
  private fun normalizePath(uri: Uri): Uri {
    // Opaque URIs have no hierarchical path to normalize.
    if (uri.isOpaque) {
      return uri
    }

    val outputSegments = ArrayList<String>()
    val pathSegments = uri.encodedPath?.split("/")?.toMutableList() ?: mutableListOf()
    // Drop the empty segment before the leading slash
    pathSegments.removeFirstOrNull()
    for ((index, segmentEncoded) in pathSegments.withIndex()) {
      val segment = decodePercent(segmentEncoded)
      if (segment == "..") {
        outputSegments.removeLastOrNull()
        // A trailing ".." or "." keeps the result ending in "/", e.g. "/a/b/.." becomes "/a/".
        if (index == pathSegments.lastIndex) {
          // Retain last slash
          outputSegments.add("")
        }
      }
      else if (segment == ".") {
        if (index == pathSegments.lastIndex) {
          // Retain last slash
          outputSegments.add("")
        }
      }
      else {
        outputSegments.add(segmentEncoded)
      }
    }
    if (outputSegments.isEmpty()) {
      return uri.buildUpon().encodedPath("").build()
    }
    else {
      return uri.buildUpon().encodedPath("/" + outputSegments.joinToString("/")).build()
    }
  }
}
