/*
 * Converts LibraryItems, the edges wrapper of BookSearchQuery, to and from JSON, handing each
 * array element to NodeWrapperAdapter4 in both directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookSearchQuery.Edge
import com.quasadex.shared.BookSearchQuery.LibraryItems

object EdgesWrapperAdapter : Adapter<LibraryItems> {
  private val RESPONSE_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryItems {
    var edges: List<Edge>? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() makes each element an object read without buffering, and list() maps the JSON
        // array to a List, so an empty array yields an empty list.
        0 -> edges = NodeWrapperAdapter4.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // missingField throws, so reaching the return means edges was present.
    if (edges == null) {
      missingField(reader, "edges")
    }
    return LibraryItems(
      edges = edges
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryItems,
  ) {
    writer.name("edges")
    NodeWrapperAdapter4.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
