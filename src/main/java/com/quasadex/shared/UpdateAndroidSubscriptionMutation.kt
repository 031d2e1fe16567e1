/*
 * Describes the UpdateAndroidSubscription mutation to the Apollo runtime, sending a
 * VerifyGoogleSubscriptionInput through the verifyGoogleSubscription field. InputVariablesAdapter3
 * writes the variables and VerifyGoogleSubscriptionAdapter parses the reply into Data, whose
 * single nullable result carries six string subscription fields.
 */
package com.quasadex.shared

import app.account.request.VerifyGoogleSubscriptionInput
import app.graphql.adapters.InputVariablesAdapter3
import app.graphql.adapters.VerifyGoogleSubscriptionAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class UpdateAndroidSubscriptionMutation(
    val input: VerifyGoogleSubscriptionInput
) : Mutation<UpdateAndroidSubscriptionMutation.Data> {
    override fun name(): String {
        return "UpdateAndroidSubscription"
    }

    /**
     * Same constant for every instance regardless of input.
     */
    override fun id(): String {
        return "3d9d8905dbeb61ae657e32fdd7705aea0277e19c597dfedf295b00c3a99f8743"
    }

    override fun document(): String {
        return Companion.document()
    }

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        // Variable writing is delegated; withDefaults passes straight through.
        InputVariablesAdapter3.writeVariables(writer, this, customScalarAdapters, withDefaults)
    }

    override fun adapter(): Adapter<Data> {
        return VerifyGoogleSubscriptionAdapter.obj()
    }

    /**
     * The result may be null, so callers must check it before reading any subscription field.
     */
    data class Data(val verifyGoogleSubscription: VerifyGoogleSubscription?) :
        Mutation.Data

    /**
     * package is backticked because it is a Kotlin keyword; the field order here differs from the
     * query order, so the adapter matches fields by name if it reads them correctly.
     */
    data class VerifyGoogleSubscription constructor(
        val channel: String,

        val `package`: String,

        val productId: String,

        val purchaseToken: String,

        val status: String,

        val expiryDate: String
    )

    companion object {
        /**
         * No fragments are used, so the reply carries no __typename, and the operation name
         * differs from the root field name.
         */
        fun document(): String {
            return "" +
                "mutation UpdateAndroidSubscription(\$input: VerifyGoogleSubscriptionInput!) {" +
                " verifyGoogleSubscription(input: \$input) {" +
                " channel" +
                " package" +
                " productId" +
                " purchaseToken" +
                " status" +
                " expiryDate" +
                " }" +
                " }"
        }
    }

    /**
     * Empty selection list under a data root of type Mutation.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
