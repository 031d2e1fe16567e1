/*
 * Reads and writes a category object that has a type name, a list of library items and an embedded
 * category fragment. Parsing first picks up the two named fields, then rewinds the reader so
 * CategoryInfoAdapter can read its own fields from the same JSON object. Writing puts out the two
 * named fields and then lets the fragment adapter add its fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for CategoryWithBooksData
 */
object LibraryAdapter : Adapter<CategoryWithBooksData> {
    private val RESPONSE_NAMES = listOf("__typename", "libraryItems")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategoryWithBooksData {
        var typename: String? = null
        var libraryItems: CategoryWithBooksData.LibraryItems? = null

        // Fills each variable from its matched field and stops once selectName returns an index
        // outside the list.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> libraryItems = EdgesAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The category fragment is read from the same object, so start over
        reader.rewind()
        // Without the rewind above, the fragment adapter would start at the object's end and find
        // none of its fields.
        val categoryInfo: CategoryInfo = CategoryInfoAdapter.fromJson(reader, customScalarAdapters)

        // missingField never returns, so a null here throws and the values below are smart-cast to
        // non-null.
        if (typename == null) missingField(reader, "__typename")
        if (libraryItems == null) missingField(reader, "libraryItems")

        return CategoryWithBooksData(
            __typename = typename,
            libraryItems = libraryItems,
            categoryInfo = categoryInfo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryWithBooksData
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("libraryItems")
        EdgesAdapter.obj().toJson(writer, customScalarAdapters, value.libraryItems)
        CategoryInfoAdapter.toJson(writer, customScalarAdapters, value.categoryInfo)
    }
}
