/*
 * Models the Login GraphQL mutation for Apollo. The LoginData passed in is written as the
 * $loginData variable, and the server's single login result is parsed into Data, which holds a
 * Login. That result is split across four fragments, each stored in its own field. One fragment is
 * shared by every login result, and the other three cover consumer, teacher and student accounts.
 * Variable writing and response parsing are done by the imported adapters, wired in through
 * serializeVariables and the obj()-wrapped adapter().
 */
package com.quasadex.shared

import app.graphql.adapters.LoginDataVariableAdapter
import app.graphql.adapters.LoginFieldAdapter
import app.graphql.adapter.ConsumerDataFragment
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.account.request.LoginData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class LoginMutation(val loginData: LoginData) : Mutation<LoginMutation.Data> {
    override fun adapter() = LoginFieldAdapter.obj()

    /**
     * Writes loginData as the mutation's variables object by passing the whole mutation to the
     * shared login variable adapter.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = LoginDataVariableAdapter.writeLoginData(writer, this, customScalarAdapters, withDefaults)

    override fun document() = document

    /**
     * Fixed operation id that stands in for the document text under persisted queries, so it must
     * change whenever the document does.
     */
    override fun id() = "53750241c5d42cf6b4240f5f35fdbe3c445ca7a4d329f9ff90ecf9ee6508e124"

    override fun name() = "Login"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    companion object {
        // UserCommonFragment is declared on the interface BasicLoginResultInterface, while the
        // other three fragments target concrete types. Because of that, the common fields can
        // apply whatever account type comes back.
        val document: String =
            """mutation Login(${"$"}loginData: LoginData!) { login(loginData: ${"$"}loginData) { __typename ...UserCommonFragment ...ConsumerDataFragment ...TeacherDataFragment ...StudentDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment ConsumerDataFragment on ConsumerAuthData { children { avatar birthdayYear id interests nickname } doNotTrack specialOffer subscription { channel expiryDate package productId purchaseToken status } email username __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }  fragment StudentDataFragment on StudentAuthData { username provider __typename }"""
    }

    data class Data(val login: Login) : Mutation.Data

    /**
     * All four fragment fields are nullable. __typename names the concrete result type, and only
     * fragments whose type condition matches it can apply, so callers must null-check each one
     * before use.
     */
    data class Login(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val consumerDataFragment: ConsumerDataFragment?,
        val teacherDataFragment: TeacherDataFragment?,
        val studentDataFragment: StudentDataFragment?
    )
}
