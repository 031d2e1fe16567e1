/*
 * Converts avatar JSON objects to AvatarItem values and back. fromJson collects the six fields by
 * name in whatever order they arrive and then requires every one of them before it builds the
 * item. toJson writes them back in a fixed order and hands the url object to TypedNodeAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object AvatarItemAdapter : Adapter<AvatarItem> {
  /**
   * selectName returns an index into this list, and the when branches in fromJson are keyed to
   * those indices, so reordering the list without renumbering the branches would put values into
   * the wrong fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "url", "altText", "price", "unlocked",
      "selected")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarItem {
    var id: kotlin.String? = null
    var url: AvatarItem.AvatarUrl? = null
    var altText: kotlin.String? = null
    var price: kotlin.Int? = null
    var unlocked: kotlin.Boolean? = null
    var selected: kotlin.Boolean? = null
    // Any selectName result outside 0 to 5 ends the loop. A key seen twice keeps its last value:
    // "price":5 followed by "price":8 leaves price at 8.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> url = TypedNodeAdapter.obj(true).fromJson(reader, customScalarAdapters)
        2 -> altText = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> price = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> unlocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        5 -> selected = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField cannot return normally, which is what lets the nullable locals pass as non-null
    // arguments on the return line.
    if (id == null) missingField(reader, "id")
    if (url == null) missingField(reader, "url")
    if (altText == null) missingField(reader, "altText")
    if (price == null) missingField(reader, "price")
    if (unlocked == null) missingField(reader, "unlocked")
    if (selected == null) missingField(reader, "selected")
    return AvatarItem(id, url, altText, price, unlocked, selected)
  }

  /**
   * Only name and value pairs are written here, so the caller must already have begun the
   * enclosing object.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarItem) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("url")
    TypedNodeAdapter.obj(true).toJson(writer, customScalarAdapters, value.url)
    writer.name("altText")
    StringAdapter.toJson(writer, customScalarAdapters, value.altText)
    writer.name("price")
    IntAdapter.toJson(writer, customScalarAdapters, value.price)
    writer.name("unlocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.unlocked)
    writer.name("selected")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.selected)
  }
}
