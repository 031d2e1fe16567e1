/*
 * Describes a GraphQL mutation with no variables that marks the user's free trial as started, for
 * Apollo to execute. FreeTrialResponseAdapter reads the reply into Data, which holds the result
 * flag.
 */
package com.quasadex.shared

import app.graphql.adapters.FreeTrialResponseAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class MarkFreeTrialAsStarted : Mutation<MarkFreeTrialAsStarted.Data> {
    
    override fun id(): String = "44063752214271dc906347b6361489722193e1975e227885aae274966db29f63"

    override fun name(): String = "MarkFreeTrialAsStarted"

    override fun document(): String = document

    /**
     * The class has no properties, so any two instances are interchangeable and equality compares
     * only the runtime class. hashCode follows the same rule, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == this::class.java
    }

    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    data class Data(
        val startFreeTrial: StartFreeTrial
    ) : Mutation.Data

    /**
     * result is the only field selected under startFreeTrial.
     */
    data class StartFreeTrial(
        val result: Boolean
    )

    /**
     * Writes nothing because the document declares no variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {}

    override fun adapter(): Adapter<Data> = FreeTrialResponseAdapter.obj()

    /**
     * Builds a root data field typed as Mutation with an empty selection list, and makes a new one
     * on each call.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    companion object {
        val document: String
            get() = "mutation MarkFreeTrialAsStarted { startFreeTrial { result } }"
    }
}
