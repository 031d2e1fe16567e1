/*
 * Writes a SchoolSignUpSearchData as GraphQL input fields, mixing two required strings with two
 * Optional fields that are omitted when Absent. fromJson always throws, and the caller writes the
 * surrounding braces.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present
import app.account.request.SchoolSignUpSearchData

object PlaceSearchInputAdapter : Adapter<SchoolSignUpSearchData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SchoolSignUpSearchData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SchoolSignUpSearchData) {
    // countryIso is an Optional nullable list of non-null strings. Present(listOf("GB","IE"))
    // writes ["GB","IE"], Present(null) writes null, and Absent leaves the key out.
    if (value.countryIso is Optional.Present) {
      writer.name("countryIso")
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.countryIso)
    }
    // gSessionToken and searchTxt use the non-null StringAdapter, so both are written on every
    // call, between the two optional fields.
    writer.name("gSessionToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.gSessionToken)
    writer.name("searchTxt")
    StringAdapter.toJson(writer, customScalarAdapters, value.searchTxt)
    // includeAllEstablishmentTypes follows the same three-way rule, so the JSON tells an omitted
    // flag apart from an explicit null, true or false.
    if (value.includeAllEstablishmentTypes is Optional.Present) {
      writer.name("includeAllEstablishmentTypes")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.includeAllEstablishmentTypes)
    }
  }
}
