/*
 * Holds an immutable HTTP request built by the nested Builder. The Request constructor reads the
 * builder's URL, method, headers, body, original URL and tags once, so later builder changes do
 * not reach a built request. A Builder starts as a GET with no headers, and newBuilder copies a
 * request back into a fresh Builder to derive new requests. The Cache-Control view is parsed from
 * the headers on first access and then reused, and toString masks sensitive header values.
 */
package app.http

import httpmethod.HttpMethod
import kotlin.reflect.KClass
import kotlin.reflect.full.cast
import util.UnsignedBytes

/**
 * An HTTP request.
 */
class Request internal constructor(builder: Builder) {
    /**
     * Building without a URL fails here, so build() throws IllegalStateException instead of
     * returning a request with no address.
     */
    @get:JvmName("url") val url: Address =
        builder.url ?: throw IllegalStateException("url == null")

    @get:JvmName("method") val method: String = builder.method

    @get:JvmName("headers") val headers: Headers = builder.headersBuilder.build()

    @get:JvmName("body") val body: RequestBody? = builder.body

    @get:JvmName("isHttps") val isHttps: Boolean
        get() = url.isHttps()

    /**
     * Parsed from the headers on first read and stored in cachedCacheControl; the headers cannot
     * change after construction, so the stored value stays valid.
     */
    @get:JvmName("cacheControl") val cacheControl: CacheControl
        get() {
            var result = cachedCacheControl
            if (result == null) {
                result = CacheControl.parse(headers)
                cachedCacheControl = result
            }
            return result
        }

    private var cachedCacheControl: CacheControl? = null

    fun header(name: String): String? = headers.get(name)

    fun newBuilder(): Builder = Builder(this)

    override fun toString(): String = buildString {
        append("Request{method=")
        append(method)
        append(", url=")
        append(url)
        if (headers.size != 0) {
            append(", headers=[")
            // Headers that UnsignedBytes.isSensitiveHeader flags print a fixed mask instead of
            // their value, and entries are joined with ", " as name:value.
            headers.forEachIndexed { index, (first, second) ->
                if (index > 0) append(", ")
                val value = if (UnsignedBytes.isSensitiveHeader(first)) "\u2588\u2588" else second
                append("$first:$value")
            }
            append(']')
        }
        if (tags.isNotEmpty()) {
            append(", tags=")
            append(tags)
        }
        append('}')
    }
    val originalUrl = builder.originalUrl
    /**
     * Copied with toMap, so tag edits on the builder after build() are not seen by this request.
     */
    val tags = builder.tags.toMap()

    open class Builder() {
        var url: Address? = null
        var method: String
        var headersBuilder: Headers.Builder
        var body: RequestBody? = null
        var originalUrl: Address? = null

        // Stays the shared empty map until the first non-null tag arrives, when putTag swaps in a
        // mutable map; its casts rely on any non-empty map here being mutable.
        var tags: Map<KClass<*>, Any> = emptyMap()

        open fun addHeader(name: String, value: String) = apply { headersBuilder.add(name, value) }

        open fun build(): Request = Request(this)
        // An empty rendered directive string removes the Cache-Control header instead of setting
        // it to an empty value.
        open fun cacheControl(cacheControl: CacheControl): Builder {
            val value = cacheControl.toString()
            return when {
                value.isEmpty() -> removeHeader("Cache-Control")
                else -> setHeader("Cache-Control", value)
            }
        }

        open fun get() = method("GET", null)
        open fun method(method: String, body: RequestBody?) = apply {
            // All checks run before any assignment, so a rejected call leaves method and body
            // unchanged; an empty name is rejected, and the body must match what HttpMethod
            // requires or permits for that method.
            if (method.length <= 0) throw IllegalArgumentException("method.isEmpty() == true")
            if (body == null) {
                if (HttpMethod.requiresRequestBody(method)) {
                    throw IllegalArgumentException("method $method must have a request body.")
                }
            } else if (!HttpMethod.permitsRequestBody(method)) {
                throw IllegalArgumentException("method $method must not have a request body.")
            }
            this.method = method
            this.body = body
        }

        open fun post(body: RequestBody): Builder = method("POST", body)
        open fun removeHeader(name: String) = apply { headersBuilder.removeAll(name) }
        open fun tag(type: Class<*>, tag: Any?): Builder = putTag(type.kotlin, tag)

        /**
         * Attaches [tag] to the request using [type] as a key. A null [tag] removes the entry.
         */
        fun putTag(type: KClass<*>, tag: Any?): Builder = apply {
            when {
                tag == null -> {
                    if (tags.isNotEmpty()) {
                        (tags as MutableMap<KClass<*>, Any>).remove(type)
                    }
                }
                else -> {
                    // The first non-null tag replaces the empty map with a mutable one;
                    // KClass.cast throws ClassCastException when tag is not an instance of type.
                    val mutableTags = if (tags.isEmpty()) {
                        mutableMapOf<KClass<*>, Any>().also { tags = it }
                    } else {
                        tags as MutableMap<KClass<*>, Any>
                    }
                    mutableTags[type] = type.cast(tag)
                }
            }
        }

        open fun urlFromString(url: String): Builder = url(Address.parse(normalizeScheme(url)))

        open fun url(url: Address): Builder = apply { this.url = url }

        open fun setHeader(name: String, value: String) = apply { headersBuilder.set(name, value) }

        // Maps WebSocket schemes onto their HTTP equivalents.
        private fun normalizeScheme(url: String): String = when {
            url.startsWith("ws:", ignoreCase = true) -> "http:${url.substring(3)}"
            url.startsWith("wss:", ignoreCase = true) -> "https:${url.substring(4)}"
            else -> url
        }

        // Replaces the whole header builder, discarding headers added earlier.
        open fun headers(headers: Headers) = apply { this.headersBuilder = headers.newBuilder() }

        // Runs in the no-argument constructor, so every builder, including one made from a
        // request, starts as GET with empty headers before any copying.
        init {
            method = "GET"
            headersBuilder = Headers.Builder()
        }

        constructor(request: Request) : this() {
            this.url = request.url
            this.method = request.method
            this.body = request.body
            // Copied into a fresh mutable map so putTag on this builder cannot alter the source
            // request's tags.
            this.tags = if (request.tags.isEmpty()) emptyMap() else request.tags.toMutableMap()
            this.headersBuilder = request.headers.newBuilder()
            this.originalUrl = request.originalUrl
        }
    }

}
