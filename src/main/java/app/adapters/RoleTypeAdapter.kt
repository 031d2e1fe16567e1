package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.RoleType

/**
 * Maps RoleType to and from its raw GraphQL string; unknown values are handled by fromRawValue.
 */
object RoleTypeAdapter : Adapter<RoleType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RoleType {
    // A null in the JSON fails on the non-null assertion.
    return RoleType.fromRawValue(reader.nextString()!!)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RoleType) {
    writer.value(value.rawValue)
  }
}
