/*
 * Writes a GetGuidedPlaythroughsInput into a JSON object the caller has opened. Its only field,
 * limit, is optional, and decoding always throws.
 */
package app.adapters

import app.account.request.GetGuidedPlaythroughsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object LimitInputAdapter : Adapter<GetGuidedPlaythroughsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGuidedPlaythroughsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGuidedPlaythroughsInput) {
    // An Absent limit is left out entirely. A Present one is written even when it holds null, so
    // Present(null) sends an explicit JSON null.
    if (value.limit is Optional.Present) {
      writer.name("limit")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit)
    }
  }
}
