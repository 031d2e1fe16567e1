/*
 * Describes the SkolonSignIn GraphQL mutation for Apollo. The optional input is written as $input,
 * and LoginWithSkolonDataAdapter reads the loginWithSkolon result into Data. That result is split
 * into one property per fragment, and no consumer fragment is selected here.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.account.request.SkolonLoginRequest
import app.graphql.adapters.LoginWithSkolonDataAdapter
import app.graphql.adapters.SessionInputVariablesWriter
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter

// GraphQL mutation that signs a user in through Skolon.
data class SkolonSignInMutation(
    val input: Optional<SkolonLoginRequest?>,
) : Mutation<SkolonSignInMutation.Data> {

    data class Data(
        val loginWithSkolon: LoginWithSkolon,
    ) : Mutation.Data

    /**
     * Fragment properties are nullable because each fragment has a type condition:
     * TeacherDataFragment applies only on TeacherAuthData and StudentDataFragment only on
     * StudentAuthData. For instance, a TeacherAuthData result carries no studentDataFragment
     * fields.
     */
    data class LoginWithSkolon(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?,
    )

    // Operation document
    override fun document(): String = OPERATION_DOCUMENT

    override fun id(): String = "9b9f5238a573cd1b10d0eb2aca63fa21f5caa4cb46ef2bf2047a1a7935a1c633"

    override fun name(): String = "SkolonSignIn"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = LoginWithSkolonDataAdapter.obj()

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Passes the whole mutation and withDefaultValues through unchanged, so the writer reads
        // input from this instance.
        SessionInputVariablesWriter.writeInput(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        /**
         * input is an Apollo Optional, which tells an omitted variable (Absent) apart from an
         * explicit null (Present(null)). The document declares $input without !, so both are
         * allowed. As with the other mutations, each fragment spread here needs its definition in
         * the same string.
         */
        val OPERATION_DOCUMENT: String
            get() = "mutation SkolonSignIn(${'$'}input: SkolonLoginRequest) { loginWithSkolon(input: ${'$'}input) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
    }
}
