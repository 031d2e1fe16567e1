/*
 * Converts one edge of MyAiBooksQuery, an object with a required node, between JSON and
 * MyAiBooksQuery.Edge. The node object goes to TypedFragmentAdapter wrapped in obj(true) on both
 * the read and write paths, so any change to the node's shape is made in that adapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.MyAiBooksQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object NodeAdapter4 : Adapter<MyAiBooksQuery.Edge> {
  private val RESPONSE_NAMES = listOf(
    "node",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MyAiBooksQuery.Edge {
    var node: MyAiBooksQuery.Node? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> node = TypedFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent node key leaves node null, and missingField then throws rather than building an
    // Edge.
    return MyAiBooksQuery.Edge(
      node = node ?: missingField(reader, "node")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.Edge,
  ) {
    writer.name("node")
    TypedFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
  }
}
