/*
 * Converts the origin enum to and from its raw GraphQL string, so unlike the input adapters it
 * works both in requests and in responses.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.ClasslinkCodeOrigin

object ClasslinkCodeOriginAdapter : Adapter<ClasslinkCodeOrigin> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClasslinkCodeOrigin {
    // The !! turns a null from the reader into a NullPointerException before fromRawValue is
    // called.
    val origin = reader.nextString()!!
    return ClasslinkCodeOrigin.fromRawValue(origin)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ClasslinkCodeOrigin) {
    writer.value(value.rawValue)
  }
}
