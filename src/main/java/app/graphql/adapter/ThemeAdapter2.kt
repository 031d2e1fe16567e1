/*
 * Converts a StudioBookCoverData.Stage, which holds four required strings (id, name, textColor and
 * backgroundColor), to and from JSON. fromJson collects the keys in any order and then checks each
 * one. toJson writes them back in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ThemeAdapter2 : Adapter<StudioBookCoverData.Stage> {
  /**
   * selectName returns positions in this list, so "textColor" maps to branch 2 and
   * "backgroundColor" to branch 3.
   */
  private val RESPONSE_NAMES = listOf("id", "name", "textColor", "backgroundColor")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StudioBookCoverData.Stage {
    var id: String? = null
    var name: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    // The loop ends on the first selectName result outside 0 to 3.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> textColor = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> backgroundColor = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The checks run top to bottom, so when both name and textColor are absent, the error names
    // name.
    return StudioBookCoverData.Stage(
      id = id ?: missingField(reader, "id"),
      name = name ?: missingField(reader, "name"),
      textColor = textColor ?: missingField(reader, "textColor"),
      backgroundColor = backgroundColor ?: missingField(reader, "backgroundColor")
    )
  }

  /**
   * Writes names and values only; opening and closing the object is left to the caller.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StudioBookCoverData.Stage
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("textColor")
    StringAdapter.toJson(writer, customScalarAdapters, value.textColor)
    writer.name("backgroundColor")
    StringAdapter.toJson(writer, customScalarAdapters, value.backgroundColor)
  }
}
