package com.quasadex.shared

import app.graphql.adapters.InputVariableAdapter3
import app.graphql.adapters.UpdateConsumerPasswordAdapter
import api.Adapter
import api.CustomScalarAdapters
import api.DataHolder
import api.GraphQlOperation
import api.objectAdapter
import json.JsonWriter
import app.account.request.UpdatePasswordInput

data class ChangePasswordMutation(
    val input: UpdatePasswordInput
) : GraphQlOperation {
    
    /**
     * The id must stay paired with the exact document text below; editing the query string without
     * changing this id lets the two disagree.
     */
    override fun id(): String = "96a4faca41548cb039de557b51309bae00f07b84fdea99856755c8d8d404d498"

    override fun name(): String = "ChangePassword"

    override fun document(): String = document

    override fun adapter(): Adapter<*> = UpdateConsumerPasswordAdapter.objectAdapter()
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // Variable writing is delegated to InputVariableAdapter3, which receives the whole
        // operation, so the "input" field name it reads must match this class.
        InputVariableAdapter3.write(writer, this, customScalarAdapters, withDefaults)
    }

    data class Data(
        val updateConsumerPassword: Boolean
    ) : DataHolder.OperationData
    companion object {
        /**
         * A getter, so the string is rebuilt on each access; "\$input" escapes Kotlin templating
         * to send a literal GraphQL variable.
         */
        val document: String
            get() = "mutation ChangePassword(\$input: UpdatePasswordInput!) { updateConsumerPassword(input: \$input) }"
    }
}
