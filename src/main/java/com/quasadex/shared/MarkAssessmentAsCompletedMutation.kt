/*
 * Defines the MarkAssessmentAsCompleted GraphQL mutation for Apollo. It carries a
 * CompleteAssmtInput and returns a fixed id, name and document text. It writes its variables
 * through SignedUrlVariablesAdapter and reads the reply through
 * MarkAssessmentCompletedMutationAdapter into Data, which holds a url and expiresInSeconds.
 */
package com.quasadex.shared

import app.graphql.adapters.MarkAssessmentCompletedMutationAdapter
import app.graphql.adapters.SignedUrlVariablesAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.CompleteAssmtInput
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class MarkAssessmentAsCompletedMutation(
    val input: CompleteAssmtInput
) : Mutation<MarkAssessmentAsCompletedMutation.Data> {

    override fun id(): String =
        "5a1669be3d8c904744d852c89bf14fa9fcc37263f72fb64fff1e94445194b218"

    override fun name(): String = "MarkAssessmentAsCompleted"

    /**
     * Lists no selections under the root Mutation type, so parsing the reply rests on adapter().
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun adapter(): Adapter<Data> =
        MarkAssessmentCompletedMutationAdapter.obj()

    override fun document(): String =
        OperationDocument.getDocument()

    /**
     * Hands the whole operation, input included, to SignedUrlVariablesAdapter and forwards
     * withDefaults unchanged.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = SignedUrlVariablesAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)

    data class Data(
        val markAssessmentAsCompleted: MarkAssessmentAsCompleted
    ) : Mutation.Data

    data class MarkAssessmentAsCompleted(
        val url: String,
        val expiresInSeconds: Int
    )

    companion object OperationDocument {
        /**
         * The text must select exactly the fields Data expects; each $ is escaped so Kotlin keeps
         * $input as literal text.
         */
        fun getDocument(): String {
            return "mutation MarkAssessmentAsCompleted(\$input: MarkAssessmentAsCompletedInput!) { markAssessmentAsCompleted(input: \$input) { url expiresInSeconds } }"
        }
    }
}
