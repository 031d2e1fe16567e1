package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for CategoryWithBooks.Edge
 */
object LibraryEdgeAdapter : Adapter<CategoryWithBooks.Edge> {
    /**
     * A single key; selectName returns 0 for it and anything else ends the loop.
     */
    private val RESPONSE_NAMES = listOf("node")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategoryWithBooks.Edge {
        var node: CategoryWithBooks.Node? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> node = Adapters.wrap(NodeAdapter2, true).fromResponse(
                    reader,
                    customScalarAdapters
                )
                else -> break
            }
        }

        // An edge with no node key is reported as a missing field and never built with a null
        // node.
        if (node == null) FieldErrors.missingField(reader, "node")

        return CategoryWithBooks.Edge(node = node)
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryWithBooks.Edge
    ) {
        writer.name("node")
        // Same wrapped NodeAdapter2 as the read path, so the written node reads back unchanged.
        Adapters.wrap(NodeAdapter2, true)
            .toResponse(writer, customScalarAdapters, value.node)
    }
}
