package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.ActionType

/**
 * Maps ActionType to and from its raw GraphQL string; unknown values are handled by fromRawValue.
 */
object ActionTypeAdapter : Adapter<ActionType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActionType {
    // A null in the JSON fails on the non-null assertion.
    return ActionType.fromRawValue(reader.nextString()!!)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActionType) {
    writer.value(value.rawValue)
  }
}
