/*
 * Describes the GraphQL mutation that creates a guided story playthrough from a
 * CreateGuidedStoryPlaythroughInput, for an Apollo client to run. The client sends document() and
 * id(), and serializeVariables writes input as the $input variable. adapter() then decodes the
 * reply into Data, whose one CreateGuidedStoryPlaythrough carries the __typename and the
 * GuidedStoryPlaythroughFragment fields.
 */
package com.quasadex.shared

import app.graphql.adapters.CreatePlaythroughMutationAdapter
import app.graphql.adapters.InputVariablesWriter
import app.graphql.adapter.GuidedStoryPlaythroughFragment
import app.account.request.CreateGuidedStoryPlaythroughInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class CreateCyoaStorylineMutation(
    val input: CreateGuidedStoryPlaythroughInput
) : Mutation<CreateCyoaStorylineMutation.Data> {

    /**
     * Fixed operation id that Apollo can send to identify this operation, as with persisted
     * queries.
     */
    override fun id(): String {
        return "be36b2aeebeead527dce9f79058afa2121284eed012b353d814e51c9147b394d"
    }

    override fun name(): String {
        return "CreateCyoaStoryline"
    }

    /**
     * Only the root data field of type Mutation is built, with an empty selection list beneath it.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    data class Data(
        val createGuidedStoryPlaythrough: CreateGuidedStoryPlaythrough
    ) : Mutation.Data {

    }

    /**
     * Holds the __typename and the fragment fields that the query selects together under
     * createGuidedStoryPlaythrough.
     */
    data class CreateGuidedStoryPlaythrough(
        val `__typename`: String, 
        val guidedStoryPlaythroughFragment: GuidedStoryPlaythroughFragment
    )

    /**
     * ${'$'} writes a literal dollar sign so Kotlin does not treat $input as a template. Both
     * fragment definitions must stay in the text, because GraphQL rejects a document that spreads
     * a fragment it does not define.
     */
    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation CreateCyoaStoryline(${'$'}input: CreateGuidedStoryPlaythroughInput!) { createGuidedStoryPlaythrough(input: ${'$'}input) { __typename ...GuidedStoryPlaythroughFragment } }  fragment GuidedStoryFragment on GuidedStory { id status genre imageStyle titleImageUrl variants { id language title } }  fragment GuidedStoryPlaythroughFragment on GuidedStoryPlaythrough { id variantId story { __typename ...GuidedStoryFragment } steps { choiceIndex storyStep { id nodeId nodeStatus imageUrl content options { content } } } }"
    }

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> {
        return CreatePlaythroughMutationAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return query
    }

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        InputVariablesWriter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }
}
