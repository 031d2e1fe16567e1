/*
 * Converts BookNodeOne of FavoriteBooksQuery, which pairs __typename with bookCoverData read from
 * the same JSON object. Unlike the union adapters, the BookCoverDataAdapter fragment is read for
 * every typename, after a rewind that needs a rewindable reader.
 */
package app.graphql.adapters

import app.graphql.adapter.BookCoverDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.FavoriteBooksQuery.BookNodeOne

object TypedResultAdapter2 : Adapter<BookNodeOne> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookNodeOne {
    var typename: String? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // The fragment read happens before the __typename check, so when __typename is absent, any
    // error from BookCoverDataAdapter surfaces first.
    reader.rewind()
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

    if (typename == null) {
      missingField(reader, "__typename")
    }

    return BookNodeOne(
      __typename = typename,
      bookCoverData = bookCoverData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookNodeOne,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment's fields follow __typename in the caller's open object, with no key of their
    // own.
    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
