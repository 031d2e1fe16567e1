package app.common

import urls.UrlParsing

object UrlBuilder {

    fun withQueryParam(url: String, param: String, value: String): String {
        // An empty URL is returned unchanged without being parsed.
        if (url.isEmpty()) {
            return url
        }

        val urlBuilder = UrlParsing.parse(url)
        urlBuilder.k().e(param, value)

        return urlBuilder.c()

    }

}
