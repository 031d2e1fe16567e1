/*
 * Converts a book stage entry of BookAttributesQuery to and from JSON. The entry has name,
 * backgroundColor and textColor as strings and sortOrder as an Int, all required. fromJson fills
 * local nulls as names match and checks each one at the end. toJson writes the four fields in the
 * order of responseNames.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookAttributesQuery.BookStage

object ColorSchemeAdapter : Adapter<BookStage> {

  /**
   * The indexes that selectName returns follow this order, so the when branches below must be
   * renumbered if this list changes.
   */
  private val responseNames = listOf(
      "name",
      "backgroundColor",
      "textColor",
      "sortOrder"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookStage {
    var name: String? = null
    var backgroundColor: String? = null
    var textColor: String? = null
    var sortOrder: Int? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> backgroundColor = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> textColor = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> sortOrder = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fields are checked in turn. For example, a response lacking both name and sortOrder
    // throws for name first.
    return BookStage(
        name = name ?: missingField(reader, "name"),
        backgroundColor = backgroundColor ?: missingField(reader, "backgroundColor"),
        textColor = textColor ?: missingField(reader, "textColor"),
        sortOrder = sortOrder ?: missingField(reader, "sortOrder")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookStage,
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("backgroundColor")
    StringAdapter.toJson(writer, customScalarAdapters, value.backgroundColor)
    writer.name("textColor")
    StringAdapter.toJson(writer, customScalarAdapters, value.textColor)
    // sortOrder is written as a JSON number through IntAdapter.
    writer.name("sortOrder")
    IntAdapter.toJson(writer, customScalarAdapters, value.sortOrder)
  }
}
