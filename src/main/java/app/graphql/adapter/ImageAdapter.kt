/*
 * Converts a banner image between JSON and QueryBannerImage, with url and altText required and
 * lottieUrl optional. Each field is a nested object read by its own adapter wrapped in obj(true).
 * That wrapper buffers the object so the inner adapter's rewind can replay it. Writing emits all
 * three keys, with lottieUrl written as JSON null when it is absent.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object ImageAdapter : Adapter<QueryBannerImage> {
    private val RESPONSE_NAMES = listOf("url", "altText", "lottieUrl")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerImage {
        var url: QueryBannerImage.Url? = null
        var altText: QueryBannerImage.AltText? = null
        var lottieUrl: QueryBannerImage.LottieUrl? = null

        // Keys may arrive in any order, and a repeated key overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> url = ImageUrlAdapter.obj(true).fromJson(reader, customScalarAdapters)
                1 -> altText = TypenameFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                // nullable() turns a JSON null into a null lottieUrl instead of passing it to
                // LottieUrlAdapter. A missing key also leaves it null.
                2 -> lottieUrl = LottieUrlAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // url is checked first, so a response missing both url and altText reports url.
        if (url == null) {
            missingField(reader, "url")
        }
        if (altText == null) {
            missingField(reader, "altText")
        }
        return QueryBannerImage(
            url = url,
            altText = altText,
            lottieUrl = lottieUrl
        )
    }

    @Suppress("NAME_SHADOWING")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerImage) {
        writer.name("url")
        ImageUrlAdapter.obj(true).toJson(writer, customScalarAdapters, value.url)
        writer.name("altText")
        TypenameFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.altText)
        writer.name("lottieUrl")
        LottieUrlAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.lottieUrl)
    }
}
