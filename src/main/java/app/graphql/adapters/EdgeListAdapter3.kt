/*
 * Converts FavouriteBooks, the edges wrapper of FavoriteBooksQuery, to and from JSON. fromJson
 * reads the edges array element by element through NodeOnlyAdapter and requires the key to be
 * present. toJson writes the same key through the same adapter chain, so both directions share one
 * element format.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery.Edge
import com.quasadex.shared.FavoriteBooksQuery.FavouriteBooks

object EdgeListAdapter3 : Adapter<FavouriteBooks> {
  private val RESPONSE_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavouriteBooks {
    var edges: List<Edge>? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each list element is read as an object by NodeOnlyAdapter; obj() without buffering suffices
        // because NodeOnlyAdapter does not rewind.
        0 -> edges = NodeOnlyAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // An absent edges key throws through missingField, which never returns, so edges is non-null
    // below; an empty array is accepted and gives an empty list.
    if (edges == null) {
      missingField(reader, "edges")
    }
    return FavouriteBooks(
      edges = edges
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FavouriteBooks,
  ) {
    writer.name("edges")
    NodeOnlyAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
