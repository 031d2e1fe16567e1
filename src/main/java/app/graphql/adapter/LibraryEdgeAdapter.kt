/*
 * Reads and writes one edge of the library item list, whose only field is its node. The node goes
 * through NodeAdapter2 wrapped as a buffered object, which lets that adapter rewind inside the
 * node. An edge without a node makes parsing fail through missingField.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for CategoryWithBooksData.Edge
 */
object LibraryEdgeAdapter : Adapter<CategoryWithBooksData.Edge> {
    private val RESPONSE_NAMES = listOf("node")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategoryWithBooksData.Edge {
        var node: CategoryWithBooksData.Node? = null

        // Stops once selectName returns an index that is not in the list, and only the node is
        // kept.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> node = NodeAdapter2.obj(true).fromJson(
                    reader,
                    customScalarAdapters
                )
                else -> break
            }
        }

        if (node == null) missingField(reader, "node")

        return CategoryWithBooksData.Edge(node = node)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryWithBooksData.Edge
    ) {
        writer.name("node")
        NodeAdapter2.obj(true)
            .toJson(writer, customScalarAdapters, value.node)
    }
}
