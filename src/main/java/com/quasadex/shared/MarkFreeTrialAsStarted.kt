package com.quasadex.shared

import app.graphql.adapters.FreeTrialResponseAdapter
import api.Adapter
import api.CustomScalarAdapters
import api.DataHolder
import api.GraphQlOperation
import api.objectAdapter
import json.JsonWriter

class MarkFreeTrialAsStarted : GraphQlOperation {
    
    override fun id(): String = "44063752214271dc906347b6361489722193e1975e227885aae274966db29f63"

    override fun name(): String = "MarkFreeTrialAsStarted"

    override fun document(): String = document

    /**
     * The operation has no fields, so every instance counts as equal; hashCode keeps the matching
     * rule by hashing only the class.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == this::class.java
    }

    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    data class Data(
        val startFreeTrial: StartFreeTrial
    ) : DataHolder.OperationData

    data class StartFreeTrial(
        val result: Boolean
    )

    /**
     * No variables are declared in the document, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {}

    override fun adapter(): Adapter<*> = FreeTrialResponseAdapter.objectAdapter()

    companion object {
        // The document has no variables, which is why serializeVariables writes nothing and
        // instances compare equal.
        val document: String
            get() = "mutation MarkFreeTrialAsStarted { startFreeTrial { result } }"
    }
}
