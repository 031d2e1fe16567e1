/*
 * Describes the GraphQL mutation that upserts a list of book feedback entries and reads each
 * returned entry back as BookFeedback fragment fields. FeedbackVariablesAdapter writes the input
 * list as $input, and UpsertBookFeedbacksAdapter decodes the reply into Data.
 */
package com.quasadex.shared

import app.account.request.UpsertBookFeedbacksInput
import app.graphql.adapters.FeedbackVariablesAdapter
import app.graphql.adapters.UpsertBookFeedbacksAdapter
import app.graphql.adapter.BookFeedback
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * Optional separates leaving $input out (Absent) from sending it as null (Present(null)). The
 * query declares $input without !, so both are valid GraphQL.
 */
data class UpsertBookFeedbackMutation(
    val input: Optional<List<UpsertBookFeedbacksInput>?>
) : Mutation<UpsertBookFeedbackMutation.Data> {

    override fun id(): String {
        return "64b8b9af8402cbbbb5c50a3daa3d86147b44884b522a3a7ca659526d07a36596"
    }

    override fun name(): String {
        return "UpsertBookFeedback"
    }

    /**
     * The list itself may be null, but each element is typed non-null.
     */
    data class Data(
        val upsertBookFeedbacks: List<UpsertBookFeedback>?
    ) : Mutation.Data {

    }

    data class UpsertBookFeedback(
        val `__typename`: String, 
        val bookFeedback: BookFeedback
    )

    /**
     * The BookFeedback fragment definition follows the operation so that the spread
     * ...BookFeedback resolves. ${'$'} keeps $input out of Kotlin string templating.
     */
    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation UpsertBookFeedback(${'$'}input: [UpsertBookFeedbacksInput!]) { upsertBookFeedbacks(input: ${'$'}input) { __typename ...BookFeedback } }  fragment BookFeedback on BookFeedback { bookPermanentId value comment }"
    }

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> {
        return UpsertBookFeedbacksAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return query
    }

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        FeedbackVariablesAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
}
