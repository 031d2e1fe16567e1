/*
 * Defines a GraphQL mutation that exchanges a code string for login data through
 * loginWithZalvarixTeacherDashboard. The code is the only variable: CodeInputAdapter writes it
 * when the request is built, and the runtime parses the reply with the adapter from adapter(). The
 * document spreads three fragments on one result: common login fields, teacher fields and student
 * fields. The parsed LoginWithZalvarixTeacherDashboard therefore holds up to three fragment views,
 * and __typename tells which kind of account came back.
 */
package com.quasadex.shared

import app.graphql.adapters.CodeInputAdapter
import app.graphql.adapters.TeacherDashboardLoginAdapter
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate",
    "CanBeVal", "RedundantCompanionReference", "UnusedImport", "RedundantLambdaArrow", "LocalVariableName",
    "FunctionName","MemberVisibilityCanBePrivate"
)
/**
 * code is the whole state, used as the $code variable and in equals, hashCode and toString.
 */
class ZalvarixSignInMutation(
    val code: String
) : Mutation<ZalvarixSignInMutation.Data> {
    // Response adapter for Data, wrapped as an unbuffered object adapter
    @Suppress("UNCHECKED_CAST")
    override fun adapter(): Adapter<Data> =
            TeacherDashboardLoginAdapter.obj()

    // Operation document
    override fun document(): String = ZalvarixSignInDocument.document()

    /**
     * Matches the operation name declared in the document text.
     */
    override fun name(): String = "ZalvarixSignIn"

    /**
     * Root field naming the Mutation type with no selections; the requested fields come from
     * document().
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    /**
     * Literal identifier that nothing here computes from the document text.
     */
    override fun id(): String =
            "80943583f0e6613f193726e757dcb45846383b918964a8d75cd6ed0e692ac791"

    /**
     * Two sign-in mutations are equal exactly when their code strings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZalvarixSignInMutation) return false
        val that = other
        if (code != that.code) return false
        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        return result
    }

    /**
     * Prints the raw code, so any log of this object exposes the value sent to the server.
     */
    override fun toString(): String {
        return "ZalvarixSignInMutation(code=$code)"
    }

    // Serializes the operation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Passes the whole mutation so that the adapter can read code from it; the $code variable
        // is declared non-null, and code is a non-null String here.
        CodeInputAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * The document includes all three fragment definitions the operation spreads. Teacher and
     * student results share provider and __typename but differ in email versus username.
     */
    companion object ZalvarixSignInDocument {
        fun document() = "mutation ZalvarixSignIn(\$code: String!) { loginWithZalvarixTeacherDashboard(code: \$code) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
    }

    /**
     * Root of the parsed response, holding the single non-null login result.
     */
    class Data(
        val loginWithZalvarixTeacherDashboard: LoginWithZalvarixTeacherDashboard
    ) : Mutation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            val that = other
            if (loginWithZalvarixTeacherDashboard != that.loginWithZalvarixTeacherDashboard) return false

            return true
        }

        override fun hashCode(): Int {
            var result = loginWithZalvarixTeacherDashboard.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(loginWithZalvarixTeacherDashboard=$loginWithZalvarixTeacherDashboard)"
        }
    }

    /**
     * All three fragment fields are nullable because each fragment has its own type condition. A
     * teacher result can fill the common and teacher fragments while the student fragment stays
     * null, and the reverse holds for a student result.
     */
    class LoginWithZalvarixTeacherDashboard(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoginWithZalvarixTeacherDashboard) return false
            val that = other
            if (__typename != that.__typename) return false
            if (userCommonFragment != that.userCommonFragment) return false
            if (teacherDataFragment != that.teacherDataFragment) return false
            if (studentDataFragment != that.studentDataFragment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (userCommonFragment?.hashCode() ?: 0)
            result = 31 * result + (teacherDataFragment?.hashCode() ?: 0)
            // Extends the same 31-based fold to a third term. For example, typename hash 1 with
            // fragment hashes 0, 2 and 0 gives ((1 * 31 + 0) * 31 + 2) * 31 + 0 = 29853.
            result = 31 * result + (studentDataFragment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LoginWithZalvarixTeacherDashboard(__typename=${__typename}, userCommonFragment=$userCommonFragment, teacherDataFragment=$teacherDataFragment, studentDataFragment=$studentDataFragment)"
        }
    }
}
