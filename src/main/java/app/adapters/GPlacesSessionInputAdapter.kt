/*
 * Writes a GPlacesSchoolDataInput as two required string fields, gPlacesId and gSessionToken, into
 * a JSON object the caller has already opened. Decoding is not supported and always throws.
 */
package app.adapters

import app.account.request.GPlacesSchoolDataInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object GPlacesSessionInputAdapter : Adapter<GPlacesSchoolDataInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GPlacesSchoolDataInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GPlacesSchoolDataInput) {
    writer.name("gPlacesId")
    StringAdapter.toJson(writer, customScalarAdapters, value.gPlacesId)
    writer.name("gSessionToken")
    // Both fields use the non-null StringAdapter, so each one is always written and never omitted.
    StringAdapter.toJson(writer, customScalarAdapters, value.gSessionToken)
  }
}
