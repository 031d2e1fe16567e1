/*
 * Reads and writes the top-level data of the quiz details query, whose single field book is handed
 * to LibraryBookTypeAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.QuizDetailsQuery

@Suppress("NAME_SHADOWING")
object BookEdgeAdapter : Adapter<QuizDetailsQuery.Data> {
  private val RESPONSE_NAMES = listOf("book")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizDetailsQuery.Data {
    var book: QuizDetailsQuery.Book? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the book object so that LibraryBookTypeAdapter can rewind after
        // finding __typename and read the same fields again for its fragment.
        0 -> book = LibraryBookTypeAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without book fails here through missingField rather than yielding a Data with no
    // book.
    return QuizDetailsQuery.Data(book = book ?: missingField(reader, "book"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizDetailsQuery.Data) {
    writer.name("book")
    LibraryBookTypeAdapter.obj(true).toJson(writer, customScalarAdapters, value.book)
  }
}
