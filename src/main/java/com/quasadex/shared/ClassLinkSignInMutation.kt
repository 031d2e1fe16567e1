/*
 * Defines a GraphQL sign-in mutation that sends an optional login request and reads back a login
 * result built from three fragments. Apollo takes the operation text or its id from document() and
 * id(), writes the variables through serializeVariables, and parses the reply into Data with
 * adapter(). None of these methods keeps any state, so they can be called in any order.
 */
package com.quasadex.shared

import app.graphql.adapters.InputVariablesAdapter
import app.graphql.adapters.LoginWithClasslinkAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.account.request.ClasslinkLoginRequest
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.ObjectType

/**
 * input is an Apollo Optional, so an absent value can be left out of the variables instead of
 * being sent as null.
 */
data class ClassLinkSignInMutation(
  val input: Optional<ClasslinkLoginRequest?>,
) : Mutation<ClassLinkSignInMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * The root field is a "data" field of type Mutation with an empty selection list; reading the
   * response depends on adapter() alone.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun adapter(): Adapter<Data> = LoginWithClasslinkAdapter.obj()

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Hands this instance to InputVariablesAdapter, passing withDefaultValues through unchanged.
    InputVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  data class Data(
    val loginWithClasslink: LoginWithClasslink,
  ) : Mutation.Data

  /**
   * Each fragment field is nullable because the fragments target different types, and GraphQL
   * fills one only when the result's __typename matches that type.
   */
  data class LoginWithClasslink(
    val __typename: String,
    val userCommonFragment: UserCommonFragment?,
    val teacherDataFragment: TeacherDataFragment?,
    val studentDataFragment: StudentDataFragment?,
  )

  companion object {
    const val OPERATION_ID: String =
        "624a0dea20db14c49105f174e9985a125c31c71d67cbd10aaa7612f668d025d7"

    /**
     * The escaped dollar signs keep $input literal in the GraphQL text; each fragment also selects
     * __typename.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation ClassLinkSignIn(\$input: ClasslinkLoginRequest) { loginWithClasslink(input: \$input) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"

    /**
     * Must stay equal to the operation name written in OPERATION_DOCUMENT.
     */
    const val OPERATION_NAME: String = "ClassLinkSignIn"
  }
}
