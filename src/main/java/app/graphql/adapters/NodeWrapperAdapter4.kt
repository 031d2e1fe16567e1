/*
 * Converts one BookSearchQuery Edge, an object holding a single node, to and from JSON;
 * EdgesWrapperAdapter calls it once per element of the edges array.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookSearchQuery.Edge
import com.quasadex.shared.BookSearchQuery.Node

object NodeWrapperAdapter4 : Adapter<Edge> {
  private val RESPONSE_NAMES = listOf("node")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Edge {
    var node: Node? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The node object is buffered by obj(true) before LibraryItemAdapter reads it, so that
        // adapter may rewind over it.
        0 -> node = LibraryItemAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A missing node key throws through missingField.
    if (node == null) {
      missingField(reader, "node")
    }
    return Edge(
      node = node
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Edge,
  ) {
    writer.name("node")
    LibraryItemAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
  }
}
