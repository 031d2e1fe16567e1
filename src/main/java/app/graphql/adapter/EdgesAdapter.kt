/*
 * Reads the edges array of a library connection into CategoryWithBooksData.LibraryItems and writes
 * it back. Each array element goes through LibraryEdgeAdapter wrapped by obj(), which opens and
 * closes every element object without buffering it.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object EdgesAdapter : Adapter<CategoryWithBooksData.LibraryItems> {

    private val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryWithBooksData.LibraryItems {

        var edges: List<CategoryWithBooksData.Edge>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {

                // list() applies the element adapter to each array item in order, so an empty
                // array yields an empty list.
                0 -> edges = LibraryEdgeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only an absent edges key fails here; an empty list is not null and passes.
        if (edges == null) missingField(reader, "edges")

        return CategoryWithBooksData.LibraryItems(
            edges = edges
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategoryWithBooksData.LibraryItems) {

        writer.name("edges")
        LibraryEdgeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
