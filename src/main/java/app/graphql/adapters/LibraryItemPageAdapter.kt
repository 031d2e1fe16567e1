/*
 * Behaves like LibraryItemDetailAdapter and LibraryItemSummaryAdapter, but builds and writes a
 * FavoriteBooksQuery BookNode. toJson writes bare name/value pairs followed by
 * BookCoverDataAdapter's fields, so the caller must have opened the object.
 */
package app.graphql.adapters

import app.graphql.adapter.BookCoverDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.FavoriteBooksQuery.BookNode

object LibraryItemPageAdapter : Adapter<BookNode> {
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookNode {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewinding after the loop is what lets BookCoverDataAdapter read fields the loop has already
    // passed over. Without it, the fragment would start at the object's end.
    reader.rewind()
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

    return BookNode(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCoverData = bookCoverData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookNode) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
