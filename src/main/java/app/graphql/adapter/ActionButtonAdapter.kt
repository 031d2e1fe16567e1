/*
 * Converts a banner action object between JSON and QueryBannerAction, with fields type, target and
 * altText, all three required. fromJson fills one local per field from the index that selectName
 * returns, then fails on any field still null. toJson writes the same three names in the same
 * order and leaves the object's braces to the caller, just as the obj(true) wrapper opens and
 * closes the nested altText object.
 */
package app.graphql.adapter

import app.adapters.ActionTypeAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.ActionType

object ActionButtonAdapter : Adapter<QueryBannerAction> {
  /**
   * Order matters: selectName returns a position in this list, so in the when below 0 is type, 1
   * is target and 2 is altText.
   */
  private val keys = listOf("type", "target", "altText")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerAction {
    var type: ActionType? = null
    var target: String? = null
    var altText: QueryBannerAction.AltText? = null
    while (true) {
      when (reader.selectName(keys)) {
        0 -> type = ActionTypeAdapter.fromJson(reader, customScalarAdapters)
        1 -> target = StringAdapter.fromJson(reader, customScalarAdapters)
        // altText is a nested JSON object, and obj(true) reads it between its own braces from a
        // buffered copy.
        2 -> altText = AltTextAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The checks run in declaration order, so if type and target are both absent, missingField
    // throws for type.
    if (type == null) {
      missingField(reader, "type")
    }

    if (target == null) {
      missingField(reader, "target")
    }

    if (altText == null) {
      missingField(reader, "altText")
    }

    return QueryBannerAction(
        type,
        target,
        altText
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerAction) {
    writer.name("type")
    ActionTypeAdapter.toJson(writer, customScalarAdapters, value.type)
    writer.name("target")
    StringAdapter.toJson(writer, customScalarAdapters, value.target)
    writer.name("altText")
    AltTextAdapter.obj(true).toJson(writer, customScalarAdapters, value.altText)
  }
}
