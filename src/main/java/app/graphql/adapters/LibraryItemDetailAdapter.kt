/*
 * Converts a FavoriteBooksQuery BookNodeTwo to and from JSON as its __typename plus book cover
 * data that BookCoverDataAdapter reads from the same object. For that reason fromJson reads the
 * object, rewinds, and reads it again.
 */
package app.graphql.adapters

import app.graphql.adapter.BookCoverDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.FavoriteBooksQuery.BookNodeTwo

object LibraryItemDetailAdapter : Adapter<BookNodeTwo> {
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookNodeTwo {
    var __typename: String? = null
    while(true) {
      // selectName skips keys that are not in RESPONSE_KEYS and returns -1 once the object has no
      // more fields, which ends the loop.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    reader.rewind()
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

    // missingField throws when no __typename was found, so every BookNodeTwo built here carries
    // one.
    return BookNodeTwo(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCoverData = bookCoverData
    )
  }

  @Suppress("LocalVariableName")
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookNodeTwo) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
