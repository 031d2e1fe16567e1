/*
 * Converts the MyAiBooks object of MyAiBooksQuery to and from JSON. It wraps one required edges
 * list, with NodeAdapter4 handling each element in both directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MyAiBooksQuery

object EdgesAdapter : Adapter<MyAiBooksQuery.MyAiBooks> {
  private val RESPONSE_NAMES = listOf("edges")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.MyAiBooks
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MyAiBooksQuery.MyAiBooks {
    var edges: List<MyAiBooksQuery.Edge>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() reads a JSON array and applies the NodeAdapter4 object adapter to every element;
        // an empty array gives an empty list, which passes the null check below.
        0 -> edges =
            NodeAdapter4.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only an absent edges key reaches missingField, which does not return.
    if(edges == null) {
      missingField(reader, "edges")
    }
    return MyAiBooksQuery.MyAiBooks(
        edges = edges
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.MyAiBooks
  ) {
    writer.name("edges")
    NodeAdapter4.obj().list().toJson(writer, customScalarAdapters,
        value.edges)
  }
}
