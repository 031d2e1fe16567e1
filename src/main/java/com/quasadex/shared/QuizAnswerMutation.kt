package com.quasadex.shared

import U2.C_2
import U2.a_2
import U2.d
import U2.p_2
import U2.z_2
import Y2.d_2
import adapters.QuizAnswerDataAdapter
import adapters.QuizAnswerVariablesAdapter
import app.account.request.QuizAnswerInput

/**
 * GraphQL mutation that submits a quiz answer.
 */
data class QuizAnswerMutation(val data: QuizAnswerInput) : z_2<QuizAnswerMutation.Data> {
    /**
     * The mutation field returns a bare Boolean, so no selection set follows quizAnswer in
     * DOCUMENT.
     */
    data class Data(val quizAnswer: Boolean) : C_2.a_2

    // Response adapter
    override fun a(): a_2<Data> = QuizAnswerDataAdapter.d()

    // Operation document
    override fun b(): String = DOCUMENT

    // Writes the operation's variables
    override fun c(
        writer: d_2,
        customScalarAdapters: p_2,
        withDefaultValues: Boolean
    ) {
        QuizAnswerVariablesAdapter.writeData(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * Operation hash paired with DOCUMENT; change both together or neither.
     */
    override fun id(): String = "009595648c5a19134fffd0d5d7cd0c75c049c07740a9f1a762051f7c29e0eab9"
    override fun name(): String = "QuizAnswer"

    /**
     * The escaped dollar sign keeps $data literal instead of letting Kotlin treat it as string
     * interpolation.
     */
    companion object Mutation {
        val DOCUMENT: String
            get() =
                "mutation QuizAnswer(${'$'}data: QuizAnswerInput!) { quizAnswer(data: ${'$'}data) }"
    }
}
