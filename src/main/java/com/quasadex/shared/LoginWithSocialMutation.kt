/*
 * Describes the LoginWithSocial GraphQL mutation for Apollo. idToken and provider are written as
 * its two required variables, and SsoLoginAdapter reads the ssoLogin result into Data. That result
 * is split into one property per fragment, and which fragments carry data depends on the concrete
 * type named in __typename.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.graphql.adapters.LoginWithIdTokenInputAdapter
import app.graphql.adapters.SsoLoginAdapter
import com.quasadex.shared.type.AuthProvider
import app.graphql.adapter.ConsumerDataFragment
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

// GraphQL mutation that signs a user in with an id token issued by a social auth provider.
data class LoginWithSocialMutation(
    val idToken: String,
    val provider: AuthProvider,
) : Mutation<LoginWithSocialMutation.Data> {

    data class Data(
        val ssoLogin: SsoLogin,
    ) : Mutation.Data

    /**
     * Each fragment property is nullable because each fragment has a type condition.
     * ConsumerDataFragment applies only on ConsumerAuthData, TeacherDataFragment only on
     * TeacherAuthData, StudentDataFragment only on StudentAuthData, and UserCommonFragment on
     * types implementing BasicLoginResultInterface. For example, a StudentAuthData result carries
     * no consumer or teacher fields.
     */
    data class SsoLogin(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val consumerDataFragment: ConsumerDataFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?,
    )

    // Operation document
    override fun document(): String = OPERATION_DOCUMENT

    override fun id(): String = "24d3ae840dc27c96fcb1576b32c4272df2d5e78a88499169eef730790035ab24"

    override fun name(): String = "LoginWithSocial"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = SsoLoginAdapter.obj()

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        LoginWithIdTokenInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        /**
         * GraphQL requires every fragment spread to have its definition in this same string and
         * every definition to be used, so fragment changes go in both places. Both variables are
         * declared non-null with !, like the Kotlin properties.
         */
        val OPERATION_DOCUMENT: String
            get() = "mutation LoginWithSocial(${'$'}idToken: String!, ${'$'}provider: AuthProvider!) { ssoLogin(idToken: ${'$'}idToken, provider: ${'$'}provider) { __typename ...UserCommonFragment ...ConsumerDataFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"
    }
}
