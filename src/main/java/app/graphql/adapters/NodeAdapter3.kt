/*
 * Converts FavoriteBooksQuery.BookEdgeOne, an object whose one required field, node, is read and
 * written by TypedResultAdapter2 inside a buffered object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

public object NodeAdapter3 : Adapter<FavoriteBooksQuery.BookEdgeOne> {
    private val RESPONSE_NAMES: List<String> = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FavoriteBooksQuery.BookEdgeOne {
        var node: FavoriteBooksQuery.BookNodeOne? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Buffering with obj(true) reads the whole node object before TypedResultAdapter2
                // sees it, which lets that adapter rewind within it.
                0 -> node = TypedResultAdapter2.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing node key makes missingField throw instead of producing an edge.
        return FavoriteBooksQuery.BookEdgeOne(
                node = if (node == null) missingField(reader, "node") else node
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: FavoriteBooksQuery.BookEdgeOne,
    ) {
        writer.name("node")
        TypedResultAdapter2.obj(true).toJson(writer, customScalarAdapters, value.node)
    }
}
