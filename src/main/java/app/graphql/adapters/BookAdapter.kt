/*
 * Converts a book object to and from Book by reading __typename and then rereading the whole
 * object through LibraryItemAdapter into bookCompleteData. The rewind relies on BookQueryAdapter
 * wrapping this adapter with obj(true), which buffers the object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookDetailsQuery.Book
import app.graphql.adapter.LibraryItemAdapter

object BookAdapter : Adapter<Book> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Book {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The rewind is unconditional, so every book is parsed by LibraryItemAdapter from its first
    // field, whatever its __typename.
    reader.rewind()
    val bookCompleteData = LibraryItemAdapter.fromJson(reader, customScalarAdapters)

    // The __typename check runs after the fragment read, so a fragment parsing error surfaces
    // before a missing-__typename error.
    return Book(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCompleteData = bookCompleteData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Book
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    LibraryItemAdapter.toJson(writer, customScalarAdapters, value.bookCompleteData)
  }
}
