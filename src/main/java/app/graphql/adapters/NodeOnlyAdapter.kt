/*
 * Converts the favourite-books Edge object, which wraps a single required node, between JSON and
 * Kotlin. Reading hands "node" to LibraryItemPageAdapter and throws when the key is missing.
 * Writing emits the node through the same adapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

object NodeOnlyAdapter : Adapter<FavoriteBooksQuery.Edge> {
    private val RESPONSE_NAMES = listOf<String>(
        "node",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.Edge
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FavoriteBooksQuery.Edge {
        var node: FavoriteBooksQuery.BookNode? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the node object so LibraryItemPageAdapter can rewind over it.
                0 -> node = LibraryItemPageAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Reached only when "node" never appeared; missingField throws an error naming it.
        checkNotNull(node) {
            missingField(
                reader,
                "node"
            )
        }
        return FavoriteBooksQuery.Edge(node)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.Edge
    ) {
        // The key is always written because node is required.
        writer.name("node")
        LibraryItemPageAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
    }
}
