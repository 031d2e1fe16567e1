/*
 * Reads and writes a series entry that pairs a book with an episode number, and both fields are
 * required. The book goes through BookRefAdapter inside a buffered object wrapper, and the episode
 * is a plain JSON integer.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object BookEpisodeAdapter : Adapter<SeriesInfo.Book> {
  private val RESPONSE_NAMES = listOf(
      "book",
      "episode"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesInfo.Book {
    var _book: SeriesInfo.Book1? = null
    var _episode: Int? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // Buffering is needed because BookRefAdapter rewinds over the same object to read its
        // fragment fields.
        0 -> _book = BookRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
        // If a name appears twice in the object, the later value replaces the earlier one.
        1 -> _episode = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    
    return SeriesInfo.Book(
        book = _book ?: missingField(reader, "book"),
        episode = _episode ?: missingField(reader, "episode")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesInfo.Book) {
    writer.name("book")
    BookRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.book)
    writer.name("episode")
    IntAdapter.toJson(writer, customScalarAdapters, value.episode)
  }
}
