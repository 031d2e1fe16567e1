package com.quasadex.shared

import U2.d
import app.graphql.adapters.LoginWithSkolonDataAdapter
import app.graphql.adapters.SessionInputVariablesWriter
import app.graphql.adapter.StudentDataFragment
import fragment.TeacherDataFragment
import fragment.UserCommonFragment

// GraphQL mutation that signs a user in through Skolon.
data class SkolonSignInMutation(
    val input: U2.E_2<*>,
) : U2.z_2<SkolonSignInMutation.Data> {

    /**
     * loginWithSkolon is non-null; there is no consumer fragment because this login yields only
     * teacher or student data.
     */
    data class Data(
        val loginWithSkolon: LoginWithSkolon,
    ) : U2.C_2.a_2

    /**
     * Teacher or student data is set according to __typename; the other stays null.
     */
    data class LoginWithSkolon(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?,
    )

    // Operation document
    override fun b(): String = OPERATION_DOCUMENT

    /**
     * Hash of this operation text; must change with OPERATION_DOCUMENT.
     */
    override fun id(): String = "9b9f5238a573cd1b10d0eb2aca63fa21f5caa4cb46ef2bf2047a1a7935a1c633"

    /**
     * Matches the operation name in OPERATION_DOCUMENT.
     */
    override fun name(): String = "SkolonSignIn"

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> = LoginWithSkolonDataAdapter.d()

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaultValues: Boolean) {
        // Writes input as the optional SkolonLoginRequest variable; the document declares it
        // nullable, so it may be left absent.
        SessionInputVariablesWriter.writeInput(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        val OPERATION_DOCUMENT: String
            get() = "mutation SkolonSignIn(${'$'}input: SkolonLoginRequest) { loginWithSkolon(input: ${'$'}input) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
    }
}
