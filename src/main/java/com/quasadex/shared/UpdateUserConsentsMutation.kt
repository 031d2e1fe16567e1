/*
 * Describes the GraphQL mutation that submits an UpdateUserConsentsInput and gets back one
 * Boolean. UpdateUserConsentsInputAdapter writes the input as $input, and
 * UpdateUserConsentsMutationAdapter decodes the reply into Data.
 */
package com.quasadex.shared

import app.graphql.adapters.UpdateUserConsentsInputAdapter
import app.graphql.adapters.UpdateUserConsentsMutationAdapter
import app.account.request.UpdateUserConsentsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class UpdateUserConsentsMutation(
    val input: UpdateUserConsentsInput
) : Mutation<UpdateUserConsentsMutation.Data> {

    override fun id(): String {
        return "e35840d77f56386fa587e08c3b47bf88285108fd5f7d5a78e12a21d68fb2dedd"
    }

    override fun name(): String {
        return "UpdateUserConsents"
    }

    /**
     * updateUserConsents is a non-null scalar, so the query selects it with no sub-fields and Data
     * holds only this flag.
     */
    data class Data(
        val updateUserConsents: Boolean
    ) : Mutation.Data {

    }

    /**
     * The ${'$'} escape writes a literal $ so that Kotlin leaves $input for GraphQL to bind to the
     * variable written by serializeVariables.
     */
    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation UpdateUserConsents(${'$'}input: UpdateUserConsentsInput!) { updateUserConsents(input: ${'$'}input) }"
    }

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> {
        return UpdateUserConsentsMutationAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return query
    }

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // withDefaults is passed on unchanged, so the adapter decides whether default values are
        // written.
        UpdateUserConsentsInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
