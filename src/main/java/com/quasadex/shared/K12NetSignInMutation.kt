/*
 * Describes the GraphQL mutation that logs a user in with a K12NetLoginRequest and returns the
 * result as common, teacher or student data. Apollo writes the optional input through
 * OptionalInputVariablesAdapter, sends the text from text(), and parses the reply with
 * LoginWithK12NetAdapter into Data. Data's single LoginWithK12Net object keeps __typename and up
 * to three fragment views. Instances compare by their input, including whether it is absent.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.graphql.adapters.LoginWithK12NetAdapter
import app.graphql.adapters.OptionalInputVariablesAdapter
import app.account.request.K12NetLoginRequest
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter

/**
 * input is an Apollo Optional because the document declares $input without !, and Optional lets a
 * caller tell an omitted variable apart from an explicit null.
 */
class K12NetSignInMutation(
  val input: Optional<K12NetLoginRequest?>,
) : Mutation<K12NetSignInMutation.Data> {
  // Response adapter for the operation's data
  override fun adapter(): Adapter<Data> = LoginWithK12NetAdapter.obj()

  // GraphQL document of the operation
  override fun document(): String = Companion.text()

  // Writes the operation's variables
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) = OptionalInputVariablesAdapter.writeVariables(writer, this, customScalarAdapters, withDefaultValues)

  override fun id(): String = Companion.OPERATION_ID

  override fun name(): String = Companion.OPERATION_NAME

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is K12NetSignInMutation) return false
    // Optional equality compares the wrapper too, so a mutation holding Optional.Absent is not
    // equal to one holding a present null.
    if (input != other.input) return false
    return true
  }
  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "K12NetSignInMutation(input=$input)"

  companion object {
    /**
     * UserCommonFragment targets the BasicLoginResultInterface interface while the other two
     * target the concrete TeacherAuthData and StudentAuthData types, so a teacher result can fill
     * the common and teacher views but not the student one.
     */
    fun text(): String = "mutation K12NetSignIn(\$input: K12NetLoginRequest) { loginWithK12Net(input: \$input) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"

    const val OPERATION_NAME: String = "K12NetSignIn"

    const val OPERATION_ID: String = "e7d28c2077c83485ca57ff570f580431cb8d33bedd556e476a7959d4dfb47c5f"
  }

  class Data(
    val loginWithK12Net: LoginWithK12Net,
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (loginWithK12Net != other.loginWithK12Net) return false
      return true
    }
    override fun hashCode(): Int = loginWithK12Net.hashCode()

    override fun toString(): String = "Data(loginWithK12Net=$loginWithK12Net)"
  }

  /**
   * All three fragment fields are nullable because which ones apply depends on the concrete type
   * named by __typename.
   */
  class LoginWithK12Net(
    val __typename: String,
    val userCommonFragment: UserCommonFragment?,
    val teacherDataFragment: TeacherDataFragment?,
    val studentDataFragment: StudentDataFragment?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoginWithK12Net) return false
      if (__typename != other.__typename) return false
      if (userCommonFragment != other.userCommonFragment) return false
      if (teacherDataFragment != other.teacherDataFragment) return false
      if (studentDataFragment != other.studentDataFragment) return false
      return true
    }
    /**
     * Uses the same 31-multiplier scheme as BookClosePercentageSeenV2; with all three fragments
     * null the result is __typename.hashCode() times 31 three times, that is times 29791, with Int
     * overflow wrapping.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (userCommonFragment?.hashCode() ?: 0)
      result = 31 * result + (teacherDataFragment?.hashCode() ?: 0)
      result = 31 * result + (studentDataFragment?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "LoginWithK12Net(__typename=$__typename, userCommonFragment=$userCommonFragment, teacherDataFragment=$teacherDataFragment, studentDataFragment=$studentDataFragment)"
  }
}
