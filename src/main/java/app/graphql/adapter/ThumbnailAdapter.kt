/*
 * Converts a LeftLogoImage between JSON and objects, where the __typename field and the image
 * fragment's fields share one JSON object; ImageAdapter handles the fragment part in both
 * directions.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ThumbnailAdapter : Adapter<QueryBannerIllustratedBanner.LeftLogoImage> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIllustratedBanner.LeftLogoImage {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewinds to the start of the current object so ImageAdapter sees every field, including
        // those the loop already passed.
        reader.rewind()
        val image = ImageAdapter.fromJson(reader, customScalarAdapters)
        if (typename == null) missingField(reader, "__typename")
        return QueryBannerIllustratedBanner.LeftLogoImage(
            typename,
            image
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIllustratedBanner.LeftLogoImage) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name is written first, so the image fields land beside __typename in the same object.
        ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
