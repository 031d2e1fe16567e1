/*
 * Builds PageBanner.MainImage from one JSON object read twice. A first pass finds __typename, then
 * a rewind lets ImageAdapter parse the same object into queryBannerImage. toJson writes __typename
 * and then passes the writer to ImageAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object MainImageAdapter : Adapter<PageBanner.MainImage> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageBanner.MainImage {
        var __typename: String? = null
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Goes back to the start of this object so ImageAdapter sees every key, including
        // __typename, which the loop already consumed. This needs a buffered reader.
        reader.rewind()
        val queryBannerImage = ImageAdapter.fromJson(reader, customScalarAdapters)
        // The check runs only after ImageAdapter has parsed the object, so a missing __typename is
        // reported after the image is read.
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return PageBanner.MainImage(
            __typename = __typename,
            queryBannerImage = queryBannerImage
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageBanner.MainImage) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
    }

    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
