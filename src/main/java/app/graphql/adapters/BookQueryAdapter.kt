/*
 * Reads and writes the top-level data of the book details query, delegating its single required
 * field, book, to BookAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookDetailsQuery.Book
import com.quasadex.shared.BookDetailsQuery.Data

object BookQueryAdapter : Adapter<Data> {
  private val RESPONSE_NAMES = listOf("book")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var book: Book? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the book object so that BookAdapter can rewind it and parse it twice.
        0 -> book = BookAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without book fails through missingField instead of yielding a null book.
    return Data(
    book = book ?: missingField(reader, "book")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("book")
    BookAdapter.obj(true).toJson(writer, customScalarAdapters, value.book)
  }
}
