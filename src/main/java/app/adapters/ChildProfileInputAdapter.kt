/*
 * Serializes a child-profile creation input into a GraphQL request, and reading one back from JSON
 * always throws. toJson writes only name/value pairs, so the caller must already have opened the
 * JSON object. nickname and birthYear are always written. avatar, birthMonth and interests are
 * Optional and written only when Present: Absent leaves the key out, and Present(null) sends an
 * explicit null.
 */
package app.adapters

import app.account.request.CreateChildProfileInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object ChildProfileInputAdapter : Adapter<CreateChildProfileInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateChildProfileInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateChildProfileInput) {

    writer.name("nickname")
    StringAdapter.toJson(writer, customScalarAdapters, value.nickname)

    if (value.avatar is Optional.Present) {
      writer.name("avatar")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.avatar)
    }

    writer.name("birthYear")
    IntAdapter.toJson(writer, customScalarAdapters, value.birthYear)

    if (value.birthMonth is Optional.Present) {
      writer.name("birthMonth")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.birthMonth)
    }

    // The adapter chain reads inside out: each string may be null, the list itself may be null,
    // and present() unwraps the Optional. Present(listOf("art", null)) is written as ["art",
    // null].
    if (value.interests is Optional.Present) {
      writer.name("interests")
      NullableStringAdapter.list().nullable().present()
          .toJson(writer, customScalarAdapters, value.interests)
    }
  }
}
