package com.quasadex.shared

import app.graphql.adapters.InputVariableAdapter2
import app.graphql.adapters.VerifyAppleSubscriptionFieldAdapter
import app.account.request.JwsInput

/**
 * Mutation that sends a signed Apple transaction as input and receives the verified subscription
 * record; the whole result may be null.
 */
data class UpdateIosSubscriptionMutation(
    val input: JwsInput
) : U2.z_2<UpdateIosSubscriptionMutation.Data> {

    override fun id(): String {
        // Fixed identifier for this operation's document; it must change whenever the query text
        // changes, or a server matching on it will resolve a different document.
        return "2b892cb657b745953b0a42ec6071eb426eb8e687410cf7627a34a30d7999329a"
    }

    override fun name(): String {
        return "UpdateIosSubscription"
    }

    data class Data(
        val verifyAppleSubscription: VerifyAppleSubscription?
    ) : U2.C_2.a_2 {

    }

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
    override fun a(): U2.a_2<Data> {
        // The boolean passed here is false in every operation of this group.
        return U2.b_2.d(VerifyAppleSubscriptionFieldAdapter, false)
    }

    // Operation document
    override fun b(): String {
        return query
    }

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaults: Boolean) {
        InputVariableAdapter2.writeInput(writer, this, customScalarAdapters, withDefaults)
    }
}
