/*
 * Reads one edge of the related-books results into GetRelatedBooksQuery.Edge, passing its node
 * object to TypenameUnionAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetRelatedBooksQuery

@Suppress("NAME_SHADOWING")
object NodeAdapter : Adapter<GetRelatedBooksQuery.Edge> {
  private val RESPONSE_NAMES = listOf("node")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRelatedBooksQuery.Edge {
    var node: GetRelatedBooksQuery.Node? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) loads the whole node object into a buffer first, so TypenameUnionAdapter may
        // rewind over it.
        0 -> node = TypenameUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Edge requires node, so a missing key raises an error instead of building the edge.
    return GetRelatedBooksQuery.Edge(node = node ?: missingField(reader, "node"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRelatedBooksQuery.Edge) {
    writer.name("node")
    // The same buffered wrapper writes node as an object around TypenameUnionAdapter's output.
    TypenameUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
  }
}
