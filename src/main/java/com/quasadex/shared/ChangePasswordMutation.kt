/*
 * Describes the GraphQL mutation that changes the consumer's password, for Apollo to execute.
 * document supplies the query text, serializeVariables writes the input variable through
 * InputVariableAdapter3, and adapter reads the response into Data. Data carries the single Boolean
 * that updateConsumerPassword returns.
 */
package com.quasadex.shared

import app.graphql.adapters.InputVariableAdapter3
import app.graphql.adapters.UpdateConsumerPasswordAdapter
import app.account.request.UpdatePasswordInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class ChangePasswordMutation(
    val input: UpdatePasswordInput
) : Mutation<ChangePasswordMutation.Data> {
    
    /**
     * Fixed operation identifier; nothing here derives it from document, so editing the query text
     * leaves it unchanged.
     */
    override fun id(): String = "96a4faca41548cb039de557b51309bae00f07b84fdea99856755c8d8d404d498"

    override fun name(): String = "ChangePassword"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun document(): String = document

    override fun adapter(): Adapter<Data> = UpdateConsumerPasswordAdapter.obj()
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // The whole instance is passed in, so the writer reads input from it; the document names
        // that variable input and types it UpdatePasswordInput!.
        InputVariableAdapter3.write(writer, this, customScalarAdapters, withDefaults)
    }

    data class Data(
        val updateConsumerPassword: Boolean
    ) : Mutation.Data
    companion object {
        val document: String
            get() = "mutation ChangePassword(\$input: UpdatePasswordInput!) { updateConsumerPassword(input: \$input) }"
    }
}
