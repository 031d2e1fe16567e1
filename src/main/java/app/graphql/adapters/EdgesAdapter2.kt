/*
 * Reads the library categories connection of the book attributes query. Its edges array is decoded
 * element by element by NodeWrapperAdapter and stored in BookAttributesQuery.LibraryCategories.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookAttributesQuery

@Suppress("NAME_SHADOWING")
object EdgesAdapter2 : Adapter<BookAttributesQuery.LibraryCategories> {
  private val RESPONSE_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookAttributesQuery.LibraryCategories {
    var edges: List<BookAttributesQuery.Edge>? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj().list() means the value must be a JSON array of objects. Each object is handed to
        // NodeWrapperAdapter between its own begin and end.
        0 -> edges = NodeWrapperAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return BookAttributesQuery.LibraryCategories(
      edges = edges ?: missingField(reader, "edges")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookAttributesQuery.LibraryCategories) {
    // edges is always written, as [] when the list is empty.
    writer.name("edges")
    NodeWrapperAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
