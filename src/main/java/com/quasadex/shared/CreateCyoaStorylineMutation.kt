package com.quasadex.shared

import app.graphql.adapters.CreatePlaythroughMutationAdapter
import app.graphql.adapters.InputVariablesWriter
import app.graphql.adapter.PlaythroughFragment
import app.account.request.CreateGuidedStoryPlaythroughInput

/**
 * Mutation that starts a guided story playthrough and returns it through the playthrough fragment.
 */
data class CreateCyoaStorylineMutation(
    val input: CreateGuidedStoryPlaythroughInput
) : U2.z_2<CreateCyoaStorylineMutation.Data> {

    override fun id(): String {
        // Tied to the exact query text below; editing either without the other breaks
        // identifier-based lookup.
        return "be36b2aeebeead527dce9f79058afa2121284eed012b353d814e51c9147b394d"
    }

    override fun name(): String {
        return "CreateCyoaStoryline"
    }

    data class Data(
        val createGuidedStoryPlaythrough: CreateGuidedStoryPlaythrough
    ) : U2.C_2.a_2 {

    }

    /**
     * __typename is requested beside the fragment spread so the response adapter can read the
     * fragment fields for this type.
     */
    data class CreateGuidedStoryPlaythrough(
        val `__typename`: String, 
        val guidedStoryPlaythroughFragment: PlaythroughFragment
    )

    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation CreateCyoaStoryline(${'$'}input: CreateGuidedStoryPlaythroughInput!) { createGuidedStoryPlaythrough(input: ${'$'}input) { __typename ...GuidedStoryPlaythroughFragment } }  fragment GuidedStoryFragment on GuidedStory { id status genre imageStyle titleImageUrl variants { id language title } }  fragment GuidedStoryPlaythroughFragment on GuidedStoryPlaythrough { id variantId story { __typename ...GuidedStoryFragment } steps { choiceIndex storyStep { id nodeId nodeStatus imageUrl content options { content } } } }"
    }

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> {
        return U2.b_2.d(CreatePlaythroughMutationAdapter, false)
    }

    // Operation document
    override fun b(): String {
        return query
    }

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaults: Boolean) {
        InputVariablesWriter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }
}
