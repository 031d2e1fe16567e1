/*
 * Converts a width and height JSON object to BannerDimensions and back, with both fields optional.
 * There are no missingField checks here, so an absent field and an explicit JSON null both end up
 * as null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object BannerDimensionsAdapter : Adapter<BannerDimensions> {

    private val RESPONSE_NAMES = listOf("width", "height")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BannerDimensions {

        var width: Int? = null
        var height: Int? = null

        // With {"height": 50} only the second branch runs, giving BannerDimensions(width = null,
        // height = 50).
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {

                0 -> width = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                1 -> height = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                else -> break

            }
        }

        return BannerDimensions(
            width = width,
            height = height
        )

    }

    /**
     * Both names are always written, so a null width comes out as "width": null rather than being
     * left out.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:  BannerDimensions) {

        writer.name("width")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.width)
        writer.name("height")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.height)

    }
}
