package com.quasadex.shared

import app.graphql.adapters.DtoVariableAdapter
import app.graphql.adapters.RegisterTeacherAdapter
import fragment.TeacherDataFragment
import fragment.UserCommonFragment

/**
 * Registers a teacher; the whole request object is sent as the single dto variable.
 */
data class RegisterTeacherMutation(val dto: request.RegisterTeacher) : U2.z_2<RegisterTeacherMutation.Data> {

  // Response adapter
  override fun a() = U2.b_2.d(RegisterTeacherAdapter, false, 1, null)

  // Operation document
  override fun b(): String = Document.document()

  // Writes the operation variables
  override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2,
      withDefaults: Boolean) = DtoVariableAdapter.writeDto(writer, this, customScalarAdapters, withDefaults)

  /**
   * Operation id bound to this document string; edit both together.
   */
  override fun id() = "29d7b5e97c0608706bbbd600713919036196380cf0bf8bf7b443e4261fa69abb"

  override fun name() = "RegisterTeacher"

  data class Data(val registerTeacher: RegisterTeacher) : U2.C_2.a_2

  /**
   * Both fragments are nullable because each applies only when the returned type matches its type
   * condition.
   */
  data class RegisterTeacher(
      val __typename: String,
      val userCommonFragment: UserCommonFragment?,
      val teacherDataFragment: TeacherDataFragment?
  )

  companion object Document {
    /**
     * Both fragment definitions must stay in the document because the selection spreads them.
     */
    fun document(): String =
        "mutation RegisterTeacher(\$dto: RegisterTeacher!) { registerTeacher(dto: \$dto) { __typename ...UserCommonFragment ...TeacherDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }"
  }
}
