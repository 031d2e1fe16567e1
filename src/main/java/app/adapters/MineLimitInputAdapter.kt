/*
 * Writes a GetGuidedStoriesInput into a JSON object the caller has opened. Both fields, mine and
 * limit, are optional, so an input with both Absent writes no fields at all. Decoding always
 * throws.
 */
package app.adapters

import app.account.request.GetGuidedStoriesInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object MineLimitInputAdapter : Adapter<GetGuidedStoriesInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGuidedStoriesInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGuidedStoriesInput) {
    // The two checks are independent, and Absent fields are skipped. For example, mine
    // Present(true) with limit Absent writes only mine.
    if (value.mine is Optional.Present) {
      writer.name("mine")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.mine)
    }
    if (value.limit is Optional.Present) {
      writer.name("limit")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit)
    }
  }
}
