/*
 * Describes the GraphQL mutation that sends a JwsInput to verifyAppleSubscription and reads back
 * the subscription record. serializeVariables writes input as $input, and document() supplies
 * query for the request. adapter() decodes the reply into Data through
 * VerifyAppleSubscriptionFieldAdapter.
 */
package com.quasadex.shared

import app.graphql.adapters.InputVariableAdapter2
import app.graphql.adapters.VerifyAppleSubscriptionFieldAdapter
import app.account.request.JwsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class UpdateIosSubscriptionMutation(
    val input: JwsInput
) : Mutation<UpdateIosSubscriptionMutation.Data> {

    override fun id(): String {
        return "2b892cb657b745953b0a42ec6071eb426eb8e687410cf7627a34a30d7999329a"
    }

    override fun name(): String {
        return "UpdateIosSubscription"
    }

    /**
     * verifyAppleSubscription is nullable, so callers must handle a reply in which the field is
     * null.
     */
    data class Data(
        val verifyAppleSubscription: VerifyAppleSubscription?
    ) : Mutation.Data {

    }

    /**
     * All six fields are non-null Strings, and expiryDate stays as text rather than a date type.
     * `package` needs backticks because it is a Kotlin keyword.
     */
    data class VerifyAppleSubscription(
        val channel: String, 
        val `package`: String, 
        val productId: String, 
        val purchaseToken: String, 
        val status: String, 
        val expiryDate: String
    )

    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation UpdateIosSubscription(${'$'}input: VerifyAppleJwsSubscriptionInput!) { verifyAppleSubscription(input: ${'$'}input) { channel package productId purchaseToken status expiryDate } }"
    }

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> {
        return VerifyAppleSubscriptionFieldAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return query
    }

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        InputVariableAdapter2.writeInput(writer, this, customScalarAdapters, withDefaults)
    }

    /**
     * The root field has an empty selection list, so no field structure below data is described
     * here.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
