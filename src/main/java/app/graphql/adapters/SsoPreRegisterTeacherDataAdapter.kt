/*
 * Reads and writes the data of PreRegisterTeacherSocialMutation, whose ssoPreRegisterTeacher field
 * may be null. The field goes through AuthUnionAdapter wrapped in obj(true), which buffers the
 * object for that adapter, and in nullable(), which passes a JSON null through as null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.PreRegisterTeacherSocialMutation
import com.quasadex.shared.PreRegisterTeacherSocialMutation.SsoPreRegisterTeacher

object SsoPreRegisterTeacherDataAdapter : Adapter<PreRegisterTeacherSocialMutation.Data> {

  private val responseNames = listOf(
      "ssoPreRegisterTeacher"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PreRegisterTeacherSocialMutation.Data {
    var ssoPreRegisterTeacher: SsoPreRegisterTeacher? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> ssoPreRegisterTeacher = AuthUnionAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // There is no missingField check here: an absent name and a JSON null both give Data with
    // ssoPreRegisterTeacher set to null.
    return PreRegisterTeacherSocialMutation.Data(
        ssoPreRegisterTeacher = ssoPreRegisterTeacher
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PreRegisterTeacherSocialMutation.Data,
  ) {
    // A null value is written as JSON null under the name.
    writer.name("ssoPreRegisterTeacher")
    AuthUnionAdapter.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.ssoPreRegisterTeacher)
  }
}
