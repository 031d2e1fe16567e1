/*
 * Writes the common teacher registration input into an object the caller has already opened.
 * consentToMarketing and timezone are required and always written. The names, role, school and the
 * trailing session id are Optional and written only when Present: Absent drops the key, and
 * Present(null) sends null. Parsing throws.
 */
package app.adapters

import app.account.request.CommonRegisterTeacherDataInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present

object UserProfileInputAdapter : Adapter<CommonRegisterTeacherDataInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CommonRegisterTeacherDataInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CommonRegisterTeacherDataInput) {
    if (value.firstName is Optional.Present) {
      writer.name("firstName")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.firstName)
    }
    if (value.lastName is Optional.Present) {
      writer.name("lastName")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.lastName)
    }
    if (value.role is Optional.Present) {
      writer.name("role")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.role)
    }
    if (value.school is Optional.Present) {
      writer.name("school")
      // The wrappers apply inside out: obj() gives LocationSearchInputAdapter its own braces,
      // nullable() writes a bare null for a null school, and present() unwraps the Optional.
      // Present(null) therefore writes "school": null.
      LocationSearchInputAdapter.obj().nullable().present()
          .toJson(writer, customScalarAdapters, value.school)
    }

    writer.name("consentToMarketing")
    // BooleanAdapter takes a non-null Boolean, so consent is always sent as true or false.
    BooleanAdapter.toJson(writer, customScalarAdapters, value.consentToMarketing)

    writer.name("timezone")
    StringAdapter.toJson(writer, customScalarAdapters, value.timezone)

    if (value.rudderstackSessionId is Optional.Present) {
      writer.name("rudderstackSessionId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.rudderstackSessionId)
    }
  }
}
