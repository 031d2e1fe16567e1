/*
 * Describes the GraphQL mutation that registers a teacher. DtoVariableAdapter writes dto as the
 * $dto variable, and RegisterTeacherAdapter parses the registerTeacher result into Data. Data
 * combines login fields from UserCommonFragment with teacher fields from TeacherDataFragment.
 */
package com.quasadex.shared

import app.graphql.adapters.DtoVariableAdapter
import app.graphql.adapters.RegisterTeacherAdapter
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * dto's type is fully qualified because the nested RegisterTeacher result class below has the same
 * simple name.
 */
data class RegisterTeacherMutation(val dto: app.account.request.RegisterTeacher) : Mutation<RegisterTeacherMutation.Data> {

  // Response adapter
  override fun adapter() = RegisterTeacherAdapter.obj()

  // Operation document
  override fun document(): String = Document.document()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) = DtoVariableAdapter.writeDto(writer, this, customScalarAdapters, withDefaults)

  /**
   * The id is a constant and is not computed from document().
   */
  override fun id() = "29d7b5e97c0608706bbbd600713919036196380cf0bf8bf7b443e4261fa69abb"

  override fun name() = "RegisterTeacher"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  /**
   * registerTeacher is non-null here, unlike the nullable result of the consumer mutation.
   */
  data class Data(val registerTeacher: RegisterTeacher) : Mutation.Data

  /**
   * Both fragments are nullable because each spread targets its own type,
   * BasicLoginResultInterface or TeacherAuthData. Either one may be absent depending on what the
   * returned __typename implements.
   */
  data class RegisterTeacher(
      val __typename: String,
      val userCommonFragment: UserCommonFragment?,
      val teacherDataFragment: TeacherDataFragment?
  )

  companion object Document {
    fun document(): String =
        "mutation RegisterTeacher(\$dto: RegisterTeacher!) { registerTeacher(dto: \$dto) { __typename ...UserCommonFragment ...TeacherDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }"
  }
}
