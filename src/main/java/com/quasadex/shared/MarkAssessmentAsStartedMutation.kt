/*
 * Defines the MarkAssessmentAsStarted GraphQL mutation for Apollo. It carries a StartAssmtInput,
 * writes variables through ProgressInputAdapter and reads the reply through
 * MarkAssessmentAsStartedAdapter into Data. The reply's concrete type comes back in __typename,
 * with an id only for a FluencyReadingAssessment.
 */
package com.quasadex.shared

import app.graphql.adapters.MarkAssessmentAsStartedAdapter
import app.graphql.adapters.ProgressInputAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.StartAssmtInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class MarkAssessmentAsStartedMutation(
    val input: StartAssmtInput
) : Mutation<MarkAssessmentAsStartedMutation.Data> {

    override fun id(): String =
        "55baaabaa432473d8ab74fb78c09b7e3130eab0b5479c99335241b635aa8f3ca"

    override fun name(): String = "MarkAssessmentAsStarted"

    /**
     * Declares no selections under the root Mutation type, so reading the reply rests on
     * adapter().
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun adapter(): Adapter<Data> =
        MarkAssessmentAsStartedAdapter.obj()

    override fun document(): String =
        OperationDocument.getDocument()

    /**
     * Passes this whole operation, input included, to ProgressInputAdapter for writing.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = ProgressInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)

    data class Data(
        val markAssessmentAsStarted: MarkAssessmentAsStarted
    ) : Mutation.Data

    /**
     * onFluencyReadingAssessment is nullable because the inline fragment yields id only when the
     * returned type is FluencyReadingAssessment.
     */
    data class MarkAssessmentAsStarted(
        val __typename: String,
        val onFluencyReadingAssessment: OnFluencyReadingAssessment?
    )

    data class OnFluencyReadingAssessment(
        val id: String
    )

    companion object OperationDocument {
        /**
         * Requests __typename alongside the fragment; the escaped $ keeps $input as literal
         * GraphQL text.
         */
        fun getDocument(): String {
            return "mutation MarkAssessmentAsStarted(\$input: MarkAssessmentAsStartedInput!) { markAssessmentAsStarted(input: \$input) { __typename ... on FluencyReadingAssessment { id } } }"
        }
    }
}
