/*
 * Writes a SchoolDataInput as GraphQL input fields: a required countryCode and two Optional nested
 * objects. fromJson always throws, and the caller writes the outer braces.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.account.request.SchoolDataInput

object LocationSearchInputAdapter : Adapter<SchoolDataInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SchoolDataInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SchoolDataInput) {
    writer.name("countryCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.countryCode)
    if (value.gPlaces is Optional.Present) {
      writer.name("gPlaces")
      // The adapter chain reads from the inside out: obj() adds the nested object's braces,
      // nullable() lets null be written as JSON null, and present() unwraps Optional.Present.
      // Present(null) therefore writes "gPlaces":null.
      GPlacesSessionInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.gPlaces)
    }
    // custom is checked separately from gPlaces, so the call may send both, one or neither;
    // nothing in this adapter forces a choice between them.
    if (value.custom is Optional.Present) {
      writer.name("custom")
      PostalAddressInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.custom)
    }
  }
}
