/*
 * Converts the lottieUrl object of a banner image into QueryBannerImage.LottieUrl, with the same
 * shape as ImageUrlAdapter. Both passes read one object. The first pass takes __typename, and the
 * second, after rewind, gives ColorThemePairAdapter every key again.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object LottieUrlAdapter : Adapter<QueryBannerImage.LottieUrl> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerImage.LottieUrl {
        var typename: String? = null

        // Only key index 0, __typename, is collected here.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)
        // This check comes after the fragment pass, so a failure inside ColorThemePairAdapter is
        // reported before a missing __typename.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return QueryBannerImage.LottieUrl(
            __typename = typename, colorThemePair = colorThemePair
        )
    }

    /**
     * When ImageAdapter writes a null lottieUrl, nullable() skips this method and writes JSON null
     * instead.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerImage.LottieUrl) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }
}
