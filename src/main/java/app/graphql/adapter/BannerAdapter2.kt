/*
 * Converts a banner grid Item to and from JSON through four object fields, each handled by its own
 * nested adapter. fromJson collects the fields in whatever order they arrive and builds the Item
 * only after the loop ends, so all four must be present. toJson writes them back in the fixed
 * order of RESPONSE_NAMES. The enclosing object's braces are left to the caller, so this adapter
 * only handles the fields inside.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerIconGrid.BackgroundColor
import app.graphql.adapter.QueryBannerIconGrid.Item
import app.graphql.adapter.QueryBannerIconGrid.LogoImage
import app.graphql.adapter.QueryBannerIconGrid.OnAction
import app.graphql.adapter.QueryBannerIconGrid.Text
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object BannerAdapter2 : Adapter<Item> {
  private val RESPONSE_NAMES = listOf(
      "logoImage",
      "text",
      "backgroundColor",
      "onAction"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Item {
    var _logoImage: LogoImage? = null
    var _text: Text? = null
    var _backgroundColor: BackgroundColor? = null
    var _onAction: OnAction? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the nested object, which ThemeRefAdapter needs because it rewinds the
        // reader to read that same object a second time.
        0 -> _logoImage = ThemeRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> _text = ObjectWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
        2 -> _backgroundColor = BackgroundColorAdapter2.obj(true).fromJson(reader, customScalarAdapters)
        3 -> _onAction = ItemAdapter3.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    
    // Each field is non-null in Item, so a missing one stops parsing here instead of producing a
    // partial banner.
    return Item(
        logoImage = _logoImage ?: missingField(reader, "logoImage"),
        text = _text ?: missingField(reader, "text"),
        backgroundColor = _backgroundColor ?: missingField(reader, "backgroundColor"),
        onAction = _onAction ?: missingField(reader, "onAction")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Item) {
    writer.name("logoImage")
    ThemeRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.logoImage)
    writer.name("text")
    ObjectWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.text)
    writer.name("backgroundColor")
    BackgroundColorAdapter2.obj(true).toJson(writer, customScalarAdapters, value.backgroundColor)
    writer.name("onAction")
    ItemAdapter3.obj(true).toJson(writer, customScalarAdapters, value.onAction)
  }
}
