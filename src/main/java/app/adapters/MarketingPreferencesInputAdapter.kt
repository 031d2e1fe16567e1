/*
 * Writes a consent update input in which all three flags are Optional, so a request can carry any
 * subset of them. Each flag is written only when Present: Absent leaves the key out of the
 * request, while Present(null) sends an explicit null. The input has no required fields, so one
 * whose flags are all Absent produces an empty object. Parsing throws.
 */
package app.adapters

import app.account.request.UpdateUserConsentsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object MarketingPreferencesInputAdapter : Adapter<UpdateUserConsentsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateUserConsentsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateUserConsentsInput) {
    if (value.consentToMarketing is Optional.Present) {
      writer.name("consentToMarketing")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.consentToMarketing)
    }
    if (value.specialOffer is Optional.Present) {
      writer.name("specialOffer")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.specialOffer)
    }
    if (value.doNotTrack is Optional.Present) {
      writer.name("doNotTrack")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.doNotTrack)
    }
  }
}
