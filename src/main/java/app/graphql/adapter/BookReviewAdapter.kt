/*
 * Reads and writes BookFeedback as a JSON object with bookPermanentId, value and comment. fromJson
 * fills one local per key in whatever order the keys arrive, then checks the required ones; toJson
 * writes the keys in a fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object BookReviewAdapter : Adapter<BookFeedback> {
  private val RESPONSE_NAMES = listOf(
    "bookPermanentId",
    "value",
    "comment"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookFeedback {
    var bookPermanentId: String? = null
    var value: Int? = null
    var comment: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> bookPermanentId = StringAdapter.fromJson(reader,
            customScalarAdapters)
        1 -> value = IntAdapter.fromJson(reader, customScalarAdapters)
        // comment uses the nullable adapter, so a JSON null is accepted, and an absent key also
        // leaves it null.
        2 -> comment = NullableStringAdapter.fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }

    // Only bookPermanentId and value are required, and missingField does not return; for example,
    // {"value":5} fails on bookPermanentId.
    if (bookPermanentId == null) missingField(reader, "bookPermanentId")
    if (value == null) missingField(reader, "value")
    return BookFeedback(bookPermanentId, value, comment)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookFeedback
  ) {
    writer.name("bookPermanentId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookPermanentId)
    writer.name("value")
    IntAdapter.toJson(writer, customScalarAdapters, value.value)
    // comment is written even when it is null, so the key is always present in the output.
    writer.name("comment")
    NullableStringAdapter.toJson(writer, customScalarAdapters,
        value.comment)
  }
}
