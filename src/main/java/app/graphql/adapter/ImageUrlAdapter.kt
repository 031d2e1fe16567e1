/*
 * Converts the url object of a banner image. It reads __typename, then replays the same object
 * through ColorThemePairAdapter for the colorThemePair fragment. ImageAdapter wraps it in
 * obj(true), which provides the buffered reader that rewind needs.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ImageUrlAdapter : Adapter<QueryBannerImage.Url> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerImage.Url {
        var typename: String? = null

        // The loop stops at the first selectName result other than 0.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so typename is a non-null String when Url is built below.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return QueryBannerImage.Url(
            __typename = typename, colorThemePair = colorThemePair
        )
    }

    /**
     * Writes only name/value pairs; obj(true) in ImageAdapter opens and closes the object around
     * them.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerImage.Url) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }
}
