/*
 * Appends one query parameter to a URL with Ktor's URLBuilder and returns the rebuilt string.
 */
package app.common

import io.ktor.http.URLBuilder

object UrlBuilder {

    fun withQueryParam(url: String, param: String, value: String): String {
        // An empty input is returned as is rather than parsed.
        if (url.isEmpty()) {
            return url
        }

        val urlBuilder = URLBuilder(url)
        // append adds a value, so a parameter with the same name already in the URL is kept as
        // well.
        urlBuilder.parameters.append(param, value)

        return urlBuilder.buildString()

    }

}
