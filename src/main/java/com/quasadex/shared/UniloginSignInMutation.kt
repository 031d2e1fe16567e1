/*
 * Describes one GraphQL mutation that sends an encoded user string to loginWithUniloginDashboard
 * and reads back a login result. The instance carries the single variable, which
 * serializeVariables hands to EncodedUserVariableAdapter, and UniloginDashboardLoginAdapter parses
 * the reply into Data. The query text, name and id all come from the companion Operation, so the
 * instance methods and the companion stay in step.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.graphql.adapters.EncodedUserVariableAdapter
import app.graphql.adapters.UniloginDashboardLoginAdapter
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter

@Suppress("unused")
data class UniloginSignInMutation(
    val encodedUser: String,
) : Mutation<UniloginSignInMutation.Data> {
    data class Data(val loginWithUniloginDashboard: LoginWithUniloginDashboard) : Mutation.Data
    /**
     * The teacher and student fragments apply only to results of those types, so each fragment
     * field is nullable and __typename shows which type came back.
     */
    data class LoginWithUniloginDashboard(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?
    )

    override fun adapter(): Adapter<Data> = UniloginDashboardLoginAdapter.obj()
    override fun document() = Operation.document()
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        EncodedUserVariableAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
    }
    override fun id() = Operation.Id
    override fun name() = Operation.Name

    /**
     * Built with an empty selection list, so this root field carries only the name data and the
     * Mutation type, not the fields listed in the document.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    companion object Operation {
        const val Name = "UniloginSignIn"
        const val Id = "53c3f8985273aae7b5d8f022d56c750d31f40c6bb07e288f15ed3284897eabb0"
        // The three fragment spreads match the three fragment fields of
        // LoginWithUniloginDashboard.
        fun document(): String = "mutation UniloginSignIn(${'$'}encodedUser: String!) { loginWithUniloginDashboard(encodedUser: ${'$'}encodedUser) { __typename ...UserCommonFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
    }
}
