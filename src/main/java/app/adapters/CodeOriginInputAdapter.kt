/*
 * Writes a K12NetLoginRequest as the code and origin fields of a JSON object the caller has
 * already opened, and reading one back always throws.
 */
package app.adapters

import app.account.request.K12NetLoginRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CodeOriginInputAdapter : Adapter<K12NetLoginRequest> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): K12NetLoginRequest {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: K12NetLoginRequest) {
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    writer.name("origin")
    // origin is an enum, so K12NetCodeOriginAdapter writes it as its raw string rather than a
    // scalar adapter writing it.
    K12NetCodeOriginAdapter.toJson(writer, customScalarAdapters, value.origin)
  }
}
