/*
 * Converts a theme record with four required strings (id, name, textColor and backgroundColor)
 * between JSON and Stage1. The fields may arrive in any order. After the loop each one is checked
 * in key order, and toJson writes them back in that same order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ThemeAdapter : Adapter<BookCompleteData.Stage1> {
  /**
   * selectName maps each name to its index here: 0 is id, 1 is name, 2 is textColor and 3 is
   * backgroundColor.
   */
  private val keys = listOf("id", "name", "textColor", "backgroundColor")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Stage1 {
    var id: String? = null
    var name: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    while (true) {
      when (reader.selectName(keys)) {
        // The colours are kept as the strings read, and this adapter does not parse them.
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> textColor = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> backgroundColor = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Example: {"name": "a", "textColor": "b"} lacks both id and backgroundColor, and missingField
    // throws for id because that is the first check to fail.
    if (id == null) {
      missingField(reader, "id")
    }

    if (name == null) {
      missingField(reader, "name")
    }

    if (textColor == null) {
      missingField(reader, "textColor")
    }

    if (backgroundColor == null) {
      missingField(reader, "backgroundColor")
    }

    return BookCompleteData.Stage1(
        id,
        name,
        textColor,
        backgroundColor
    )
  }

  /**
   * The object's braces are opened and closed by the caller, so this method writes only the four
   * name and value pairs.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Stage1) {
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
