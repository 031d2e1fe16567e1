/*
 * Converts a book-attributes edge to and from JSON; the edge holds one required node, which
 * FragmentOwnerAdapter parses.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookAttributesQuery.Node
import com.quasadex.shared.BookAttributesQuery.Edge

object NodeWrapperAdapter : Adapter<Edge> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Edge {
        var node: Node? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            // obj(true) buffers the whole node object before parsing, so the wrapped adapter can
            // rewind within it.
            node = FragmentOwnerAdapter.obj(true).fromJson(reader, customScalarAdapters)
        }

        // An absent node key makes missingField throw, so Edge never holds a null node.
        if (node == null) {
            missingField(reader, "node")
        }
        return Edge(node)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Edge) {
        writer.name("node")
        FragmentOwnerAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
    }

    private val RESPONSE_NAMES: List<String> = listOf("node")
}
