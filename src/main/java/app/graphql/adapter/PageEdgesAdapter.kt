/*
 * Maps a book's series to and from JSON as a required edges array, with each element an object
 * that NodeAdapter reads and writes.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object PageEdgesAdapter : Adapter<BookCompleteData.Series> {

  private val keys = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Series {
    var edges: List<BookCompleteData.Edge>? = null

    while (true) {
      when (reader.selectName(keys)) {
        // list() expects a JSON array, and obj() opens and closes each element object, without
        // buffering, for NodeAdapter. An empty array gives an empty list, which passes the null
        // check.
        0 -> edges = NodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    if (edges == null) {
      missingField(reader, "edges")
    }

    return BookCompleteData.Series(
        edges
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Series) {
    writer.name("edges")
    // Writes edges as a JSON array with one object per element, in list order.
    NodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
