/*
 * Parses a book reference in two passes over one JSON object. The first pass keeps only
 * "__typename", and LibraryBookAdapter then reads the fragment fields from that same object.
 * Writing mirrors this: it emits "__typename" and then lets LibraryBookAdapter write its fields
 * into the same object without a nested name.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BookRefAdapter : Adapter<SeriesInfo.Book1> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesInfo.Book1 {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // LibraryBookAdapter is called directly, not through obj(), since the reader is already inside
    // this object. The rewind above depends on the buffered reader that BookEpisodeAdapter sets up
    // with obj(true).
    val book_CoverData_NoSeries = LibraryBookAdapter.fromJson(reader, customScalarAdapters)
    
    return SeriesInfo.Book1(
        __typename = _typename ?: missingField(reader, "__typename"),
        bookCoverDataNoSeries = book_CoverData_NoSeries
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesInfo.Book1) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    LibraryBookAdapter.toJson(writer, customScalarAdapters, value.bookCoverDataNoSeries)
  }
}
