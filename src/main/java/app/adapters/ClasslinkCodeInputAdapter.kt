/*
 * Writes the name/value pairs of a login request into an object the caller has already opened: a
 * required code string followed by an origin enum. Parsing this input type is unsupported and
 * throws.
 */
package app.adapters

import app.account.request.ClasslinkLoginRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object ClasslinkCodeInputAdapter : Adapter<ClasslinkLoginRequest> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClasslinkLoginRequest {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ClasslinkLoginRequest) {

    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)

    writer.name("origin")
    // Delegates to the enum adapter, which writes the origin as its raw string.
    ClasslinkCodeOriginAdapter.toJson(writer, customScalarAdapters, value.origin)

  }
}
