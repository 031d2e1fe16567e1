/*
 * Converts a FavoriteBooksQuery BookNodeThree to and from JSON by pairing its __typename with book
 * cover data. fromJson reads the object twice: first for __typename, then, after a rewind, through
 * BookCoverDataAdapter. toJson writes the two parts in that same order.
 */
package app.graphql.adapters

import app.graphql.adapter.BookCoverDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.FavoriteBooksQuery.BookNodeThree

object LibraryItemSummaryAdapter : Adapter<BookNodeThree> {
  /**
   * Only __typename is selected here. Every other key is skipped on the first pass and is still
   * available to BookCoverDataAdapter on the second.
   */
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookNodeThree {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    reader.rewind()
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

    return BookNodeThree(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCoverData = bookCoverData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookNodeThree) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
