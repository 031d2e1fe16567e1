/*
 * Reads and writes one edge of HomeDataQuery, an object whose single node field is parsed by
 * TypedNodeAdapter. fromJson collects the node by name and insists it was present and not null.
 * toJson and write put it back under the node key inside an object the caller has opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.HomeDataQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object NodeAdapter2 : Adapter<HomeDataQuery.Edge> {
    private val RESPONSE_NAMES = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeDataQuery.Edge {
        var node: HomeDataQuery.Node? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable accepts a JSON null node, but the check below then rejects it. obj(true)
                // opens the node object and buffers it for the rewind.
                0 -> node = TypedNodeAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Two cases end here: a response with no node key, and one with "node": null.
        if (node == null) missingField(reader, "node")

        return HomeDataQuery.Edge(node)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.Edge) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.Edge) {
        writer.name("node")
        // Writing uses the same buffered, nullable wrapper as reading, so a node written here has
        // the shape fromJson expects.
        TypedNodeAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }
}
