/*
 * Defines an Apollo mutation that sends a QuizAnswerInput as `$data` and receives a single Boolean
 * `quizAnswer` result. When Apollo calls serializeVariables, UserDataWriter writes the variables,
 * and the QuizAnswerAdapter object adapter reads the response into Data. The companion supplies
 * the document text returned by document().
 */
package com.quasadex.shared

import app.graphql.adapters.QuizAnswerAdapter
import app.graphql.adapters.UserDataWriter
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.obj
import app.account.request.QuizAnswerInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter

/**
 * GraphQL mutation that submits a quiz answer.
 */
data class QuizAnswerMutation(val data: QuizAnswerInput) : Mutation<QuizAnswerMutation.Data> {
    /**
     * The mutation selects no subfields, so the whole response is this one Boolean.
     */
    data class Data(val quizAnswer: Boolean) : com.apollographql.apollo.api.Mutation.Data

    // Response adapter
    override fun adapter(): Adapter<Data> = QuizAnswerAdapter.obj()

    // Operation document
    override fun document(): String = DOCUMENT

    // Writes the operation's variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        UserDataWriter.writeData(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    override fun id(): String = "009595648c5a19134fffd0d5d7cd0c75c049c07740a9f1a762051f7c29e0eab9"
    override fun name(): String = "QuizAnswer"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    /**
     * The companion is named Mutation, so inside the class an unqualified Mutation refers to it.
     * Data's supertype is therefore written with its full package path.
     */
    companion object Mutation {
        val DOCUMENT: String
            get() =
                "mutation QuizAnswer(${'$'}data: QuizAnswerInput!) { quizAnswer(data: ${'$'}data) }"
    }
}
