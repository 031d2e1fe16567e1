/*
 * Reads and writes the edge wrapper. The node member is delegated to ContentAdapter inside a
 * buffered obj adapter, and that member must be present.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Maps an edge object holding a single "node" field onto BookCompleteData.Edge.
 */
object NodeAdapter : Adapter<BookCompleteData.Edge> {
    private val RESPONSE_NAMES = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Edge {
        var _node: BookCompleteData.Node? = null
        // The unlabeled break inside when ends this while loop, because Kotlin lets break in a
        // when act on the enclosing loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _node = ContentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // No node key means missingField throws here.
        return BookCompleteData.Edge(
                node = _node ?: missingField(reader, "node")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Edge) {
        writer.name("node")
        ContentAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
    }
}
