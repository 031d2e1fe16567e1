/*
 * Converts FavoriteBooksQuery.BookEdgeTwo, an edge with one required node field, reading and
 * writing that node through LibraryItemDetailAdapter. It has the same shape as NodeAdapter3 but
 * yields BookNodeTwo.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

public object NodeWrapperAdapter3 : Adapter<FavoriteBooksQuery.BookEdgeTwo> {
    private val RESPONSE_NAMES: List<String> = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FavoriteBooksQuery.BookEdgeTwo {
        var node: FavoriteBooksQuery.BookNodeTwo? = null
        // The loop stops when selectName returns -1. A second node key would replace the first.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> node = LibraryItemDetailAdapter.obj(true)
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return FavoriteBooksQuery.BookEdgeTwo(
                node = if (node == null) {
                    missingField(reader, "node")
                } else {
                    node
                }
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: FavoriteBooksQuery.BookEdgeTwo,
    ) {
        writer.name("node")
        // Only the node entry is written here; the edge's own braces come from the obj wrapper
        // through which this adapter is called.
        LibraryItemDetailAdapter.obj(true)
                .toJson(writer, customScalarAdapters, value.node)
    }
}
