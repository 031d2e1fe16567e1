/*
 * Writes a custom school's name, address, zipCode and city as four required strings into a JSON
 * object that is already open. The zip code is a string, so leading zeros survive. Nothing here
 * validates or normalises the values, and parsing this input type throws.
 */
package app.adapters

import app.account.request.CustomSchoolDataInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PostalAddressInputAdapter : Adapter<CustomSchoolDataInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomSchoolDataInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CustomSchoolDataInput) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)

    writer.name("address")
    StringAdapter.toJson(writer, customScalarAdapters, value.address)

    writer.name("zipCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.zipCode)

    writer.name("city")
    StringAdapter.toJson(writer, customScalarAdapters, value.city)
  }
}
