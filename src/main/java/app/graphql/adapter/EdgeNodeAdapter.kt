/*
 * Maps a logo image object to and from QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage,
 * keeping the object's __typename next to an image fragment that ImageAdapter reads from the very
 * same JSON object. Reading makes two passes over one object: a scan that picks out __typename,
 * then, after a rewind, a full parse by ImageAdapter. Writing reverses it, emitting __typename and
 * then ImageAdapter's fields without opening a nested object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object EdgeNodeAdapter: Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage> {

    private val typenameOnly = listOf(
            "__typename"
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage {

        var __typename: String? = null
        // Stops at the first selectName result that is not 0.
        while (true) {
            when (reader.selectName(typenameOnly)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment is read from the same object, so start over
        reader.rewind()
        val queryBannerImage = ImageAdapter.fromJson(reader, customScalarAdapters)

        // missingField throws, so a LogoImage is never built without a name; the error is raised
        // only after ImageAdapter has finished its pass.
        if(__typename == null){ missingField(reader, "__typename") }
        return QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage(
                __typename, queryBannerImage
        )
    }

    /**
     * Needs an object already opened by the caller, since neither this method nor the toJson above
     * begins or ends one.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerCategoryBannerWithEmbeddedBooks.LogoImage) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ImageAdapter.toJson(writer, customScalarAdapters, value.queryBannerImage)
    }


}
