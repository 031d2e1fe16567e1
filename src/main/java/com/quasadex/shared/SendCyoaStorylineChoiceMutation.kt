/*
 * Defines the SendCyoaStorylineChoice GraphQL mutation for Apollo, carrying one
 * ContinueGuidedStoryPlaythroughInput. ContinueStoryVariablesAdapter writes that input as the
 * $input variable, and ContinueGuidedStoryPlaythroughAdapter parses the single Boolean reply into
 * Data.
 */
package com.quasadex.shared

import app.graphql.adapters.ContinueGuidedStoryPlaythroughAdapter
import app.graphql.adapters.ContinueStoryVariablesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.ContinueGuidedStoryPlaythroughInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

/**
 * Being a data class, two mutations are equal and hash alike only when their inputs are equal.
 */
data class SendCyoaStorylineChoiceMutation(
    val input: ContinueGuidedStoryPlaythroughInput
) : Mutation<SendCyoaStorylineChoiceMutation.Data> {
    override fun adapter(): Adapter<Data> {
        return ContinueGuidedStoryPlaythroughAdapter.obj()
    }

    override fun document(): String {
        return DOCUMENT
    }

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        isForSerialization: Boolean
    ) {
        // Passes isForSerialization on as withDefaults, so the adapter decides whether default
        // input values are written.
        ContinueStoryVariablesAdapter.writeVariables(writer = writer, value = this, customScalarAdapters = customScalarAdapters, withDefaults = isForSerialization)
    }

    override fun id(): String {
        return "d4f01703818190954f1ad3a16b18c7c182c8ecc83f300287282c6398ed5e0503"
    }

    override fun name(): String {
        return "SendCyoaStorylineChoice"
    }

    data class Data(
        val continueGuidedStoryPlaythrough: Boolean
    ) : Mutation.Data

    companion object {
        /**
         * The escaped dollar signs keep the GraphQL variable $input literal instead of triggering
         * Kotlin string interpolation.
         */
        val DOCUMENT: String
            get() = "mutation SendCyoaStorylineChoice(\$input: ContinueGuidedStoryPlaythroughInput!) { continueGuidedStoryPlaythrough(input: \$input) }"
    }

    /**
     * The root field names the Mutation type and lists no selections.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
