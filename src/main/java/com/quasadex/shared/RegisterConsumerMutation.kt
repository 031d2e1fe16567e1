/*
 * Defines a GraphQL mutation that registers a consumer. The RegisterConsumerData held by the
 * instance is sent as the required $registerData variable, and the response is parsed into Data
 * carrying only the created consumer's id. As a data class, two mutations are equal when their
 * registerData are equal.
 */
package com.quasadex.shared

import app.graphql.adapters.RegisterConsumerMutationAdapter
import app.graphql.adapters.RegisterDataWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.RegisterConsumerData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class RegisterConsumerMutation(
    val registerData: RegisterConsumerData
) : Mutation<RegisterConsumerMutation.Data> {
    override fun document(): String {
        return mutationText
    }

    override fun name(): String {
        return "RegisterConsumer"
    }

    override fun id(): String {
        return "c9383f9e4b456c89d8a2dab22f93a5388d1f2337987d5f9891996e51f260172e"
    }

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        // Passes this instance so that RegisterDataWriter can read registerData and write it as
        // the variable.
        RegisterDataWriter.write(writer, this, customScalarAdapters, withDefaults)
    }

    override fun adapter(): Adapter<Data> {
        return RegisterConsumerMutationAdapter.obj()
    }

    companion object {
        val mutationText = "mutation RegisterConsumer(\$registerData: RegisterConsumerData!) { registerConsumer(registerData: \$registerData) { id } }"
    }

    /**
     * registerConsumer is nullable, so callers must handle a response that has no payload.
     */
    data class Data(
        val registerConsumer: RegisterConsumerPayload?
    ) : Mutation.Data

    data class RegisterConsumerPayload(
        val id: String
    ) {
        override fun toString(): String {
            return "RegisterConsumer(id=$id)"
        }
    }

    /**
     * Root field named data of type Mutation, built with an empty selection list.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
