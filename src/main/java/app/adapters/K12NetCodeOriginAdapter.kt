/*
 * Converts K12NetCodeOrigin values to and from their raw JSON strings. CodeOriginInputAdapter uses
 * toJson to write the origin field of a login request.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.K12NetCodeOrigin

object K12NetCodeOriginAdapter : Adapter<K12NetCodeOrigin> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): K12NetCodeOrigin {
    // A null token fails at the !! instead of producing a value.
    val rawValue = reader.nextString()!!
    return K12NetCodeOrigin.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: K12NetCodeOrigin) {
    writer.value(value.rawValue)
  }
}
