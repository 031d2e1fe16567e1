/*
 * Reads and writes the MyAiBooks connection of the home data query, whose only field, edges, is a
 * required list of objects parsed by NodeAdapter2.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.HomeDataQuery.Edge
import com.quasadex.shared.HomeDataQuery.MyAiBooks

object EdgesAdapter3 : Adapter<MyAiBooks> {
  private val RESPONSE_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MyAiBooks {
    var edges: List<Edge>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() opens and closes each element object around NodeAdapter2, and list() repeats this
        // for every element of the array.
        0 -> edges = NodeAdapter2.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent edges field fails via missingField rather than producing an empty list.
    return MyAiBooks(
    edges = edges ?: missingField(reader, "edges")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: MyAiBooks
  ) {
    writer.name("edges")
    NodeAdapter2.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
