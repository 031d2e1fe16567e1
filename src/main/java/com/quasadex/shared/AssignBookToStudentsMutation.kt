/*
 * Describes one GraphQL mutation that sends an AssignmentsMutationInput and gets back the
 * permanentId of each returned assignment. The Apollo runtime takes the query text from
 * document(). It writes the input variable through serializeVariables and reads the response into
 * Data, a list of Assignment records, with the adapter from adapter(). name() and id() supply the
 * operation name and a fixed identifier.
 */
package com.quasadex.shared

import app.graphql.adapters.AssignmentsAdapter
import app.graphql.adapters.InputVariablesAdapter4
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.AssignmentsMutationInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class AssignBookToStudentsMutation(
    val input: AssignmentsMutationInput,
) : Mutation<AssignBookToStudentsMutation.Data> {
    companion object {
        /**
         * ${'$'} emits a literal dollar sign, because a bare $input would be read as a Kotlin
         * string template. The selection asks only for permanentId, which matches the single field
         * of Assignment.
         */
        fun document(): String =
            "mutation AssignBookToStudents(${'$'}input: AssignmentsMutationInput!) { assignments(input: ${'$'}input) { permanentId } }"

    }
     override fun adapter(): Adapter<Data> = 
         AssignmentsAdapter.obj()
	
    
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean,
    ) {
        // Passes the whole mutation as the value, so the adapter reads input from it and forwards
        // withDefaults unchanged.
        InputVariablesAdapter4.writeInput(
            writer = writer,
            value = this,
            customScalarAdapters = customScalarAdapters, 
            withDefaultValues = withDefaults,
        )
    }


	 data class Assignment(
        val permanentId: String,
    )
	data class Data(
        val assignments: List<Assignment>,
    ): Mutation.Data

    override fun name(): String = "AssignBookToStudents"

    /**
     * Builds a root field named data of type Mutation with an empty selection list.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
    override fun document(): String = Companion.document()
    /**
     * This is a constant, so editing the document text leaves the id unchanged.
     */
    override fun id(): String = "45d41775fb5aec5936aaa985b12cc1b6695b582f46af5bc71c5b62dac3307868"
}
