/*
 * Writes a one-field input holding a jws string into the JSON object the caller has opened,
 * passing the string through untouched. The input is request-only, so fromJson throws.
 */
package app.adapters

import app.account.request.JwsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object JwsInputAdapter : Adapter<JwsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): JwsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: JwsInput) {
    writer.name("jws")
    StringAdapter.toJson(writer, customScalarAdapters, value.jws)
  }
}
