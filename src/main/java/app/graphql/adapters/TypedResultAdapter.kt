/*
 * Reads and writes a LibraryBook, which holds its __typename plus the BookCoverData fragment taken
 * from the same JSON object. fromJson first scans for __typename, rewinds, and lets
 * BookCoverDataAdapter read the object again; toJson writes __typename and then the fragment's
 * fields. LibraryBooksAdapter wraps this adapter in obj(true), and that buffering makes the rewind
 * possible.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookCoverDetailsQuery.LibraryBook
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.BookCoverDataAdapter

object TypedResultAdapter: Adapter<LibraryBook> {
  private val responseNames: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryBook {
    var __typename_: String? = null
    var bookCoverData: BookCoverData? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> __typename_ = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The fragment is read from the start of the same object
    reader.rewind()
    bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)
    // The fragment has already been read when this check runs, so a missing __typename still fails
    // the parse through missingField after the fragment adapter has done its work.
    if (__typename_ == null) {
      missingField(reader, "__typename")
    }
    return LibraryBook(
        __typename = __typename_,
        bookCoverData = bookCoverData
    )
  }


  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryBook
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BookCoverDataAdapter.toJson(
        writer = writer,
        customScalarAdapters = customScalarAdapters,
        value = value.bookCoverData
    )
  }
}
