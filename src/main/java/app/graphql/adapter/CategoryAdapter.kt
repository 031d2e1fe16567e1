/*
 * Reads and writes a show-all banner's Category by merging __typename with the
 * CategoryWithBooksData fields found in the same JSON object. fromJson scans for __typename,
 * rewinds, and hands the whole object to LibraryAdapter. toJson emits __typename and then
 * LibraryAdapter's fields into one object that the caller must already have opened.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerStandardCategoryWithShowAll.Category
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object CategoryAdapter : Adapter<Category> {

    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Category {
        var typename: String? = null
        // Other names are not stored; the loop stops as soon as selectName returns anything but 0.
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // go back so the fragment adapter reads the same object
        reader.rewind()

        // Without the rewind above, LibraryAdapter would start after __typename and could miss
        // fields it needs.
        val categoryWithBooksData = LibraryAdapter.fromJson(reader, customScalarAdapters)

        return Category(
                __typename = typename
                ?: missingField(reader, "__typename"),
                categoryWithBooksData = categoryWithBooksData
        )
    }

    /**
     * The field order here is __typename first, then whatever LibraryAdapter writes, with no
     * nesting between them.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Category) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        LibraryAdapter.toJson(writer, customScalarAdapters, value.categoryWithBooksData)
    }

}
