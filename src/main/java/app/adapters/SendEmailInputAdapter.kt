/*
 * Writes a MagicLinkRequest into a JSON object the caller has opened. sendEmail is always written
 * as a boolean, and destination only when its Optional is Present. Decoding always throws.
 */
package app.adapters

import app.account.request.MagicLinkRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object SendEmailInputAdapter : Adapter<MagicLinkRequest> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MagicLinkRequest {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MagicLinkRequest) {
    writer.name("sendEmail")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.sendEmail)
    if (value.destination is Optional.Present) {
      writer.name("destination")
      // destination is wrapped as nullable and then present, so Present(null) is sent as a JSON
      // null and only Absent drops the field.
      WebDestinationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.destination)
    }
  }
}
