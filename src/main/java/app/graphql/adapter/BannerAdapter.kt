/*
 * Converts a banner button between JSON and QueryBannerButton, handing each of its three object
 * fields to its own adapter. Every field goes through obj(true), which wraps the child in an
 * object and buffers it, so child adapters such as ActionAdapter can rewind the reader and parse a
 * fragment from the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object BannerAdapter : Adapter<QueryBannerButton> {
  private val RESPONSE_NAMES = listOf("onAction", "text", "backgroundColor")
  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: QueryBannerButton,
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
  ): QueryBannerButton {
    var onAction: QueryBannerButton.OnAction? = null
    var text: QueryBannerButton.Text? = null
    var backgroundColor: QueryBannerButton.BackgroundColor? = null

    // Fields may arrive in any order; selectName maps each name to its index in RESPONSE_NAMES,
    // and the loop ends on any other result.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> onAction = ActionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> text = TextContentAdapter2.obj(true).fromJson(reader, customScalarAdapters)
        2 -> backgroundColor = ButtonBackgroundColorAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All three fields are required: missingField throws for the first absent one, checked in the
    // order onAction, text, backgroundColor.
    if (onAction == null) {
      missingField(reader, "onAction")
    }
    if (text == null) {
      missingField(reader, "text")
    }
    if (backgroundColor == null) {
      missingField(reader, "backgroundColor")
    }
    return QueryBannerButton(onAction, text, backgroundColor)
  }

  fun writeValue(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: QueryBannerButton,
  ) {
    writer.name("onAction")
    ActionAdapter.obj(true).toJson(writer, customScalarAdapters, value.onAction)
    writer.name("text")
    TextContentAdapter2.obj(true).toJson(writer, customScalarAdapters, value.text)
    writer.name("backgroundColor")
    ButtonBackgroundColorAdapter.obj(true).toJson(writer, customScalarAdapters, value.backgroundColor)
  }
}
