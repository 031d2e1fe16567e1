/*
 * Maps the data object of the related-books query to GetRelatedBooksQuery.Data and back. Its only
 * field, book, goes through LibraryBookAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetRelatedBooksQuery

@Suppress("NAME_SHADOWING")
object BookWrapperAdapter : Adapter<GetRelatedBooksQuery.Data> {
  private val RESPONSE_NAMES = listOf("book")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRelatedBooksQuery.Data {
    var book: GetRelatedBooksQuery.Book? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Buffering through obj(true) is needed because LibraryBookAdapter calls reader.rewind()
        // once it knows the typename, and an unbuffered stream could not go back.
        0 -> book = LibraryBookAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return GetRelatedBooksQuery.Data(book = book ?: missingField(reader, "book"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRelatedBooksQuery.Data) {
    writer.name("book")
    // Writes book as a JSON object whose fields come from LibraryBookAdapter.
    LibraryBookAdapter.obj(true).toJson(writer, customScalarAdapters, value.book)
  }
}
