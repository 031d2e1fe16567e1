package com.quasadex.shared

import app.graphql.adapters.FeedbackVariablesAdapter
import app.graphql.adapters.UpsertBookFeedbacksAdapter
import app.graphql.adapter.BookFeedback

/**
 * Input is wrapped so the list variable can be left out entirely; the schema declares it nullable.
 */
data class UpsertBookFeedbackMutation(
    val input: U2.E_2<List<*>>
) : U2.z_2<UpsertBookFeedbackMutation.Data> {

    override fun id(): String {
        return "64b8b9af8402cbbbb5c50a3daa3d86147b44884b522a3a7ca659526d07a36596"
    }

    override fun name(): String {
        return "UpsertBookFeedback"
    }

    /**
     * Both the list and each element may be null, as the schema returns an optional list of
     * optional items.
     */
    data class Data(
        val upsertBookFeedbacks: List<UpsertBookFeedback?>?
    ) : U2.C_2.a_2 {

    }

    data class UpsertBookFeedback(
        val `__typename`: String, 
        val bookFeedback: BookFeedback
    )

    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation UpsertBookFeedback(${'$'}input: [UpsertBookFeedbacksInput!]) { upsertBookFeedbacks(input: ${'$'}input) { __typename ...BookFeedback } }  fragment BookFeedback on BookFeedback { bookPermanentId value comment }"
    }

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> {
        return U2.b_2.d(UpsertBookFeedbacksAdapter, false)
    }

    // Operation document
    override fun b(): String {
        return query
    }

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaults: Boolean) {
        FeedbackVariablesAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }
}
