/*
 * Writes the "input" variable of MarkAssessmentAsCompletedMutation as one object through
 * AssessmentInputAdapter. The input is not wrapped in Optional, so the key is always written.
 */
package app.graphql.adapters

import app.adapters.AssessmentInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MarkAssessmentAsCompletedMutation

object SignedUrlVariablesAdapter {

    fun writeInput(
        writer: JsonWriter,
        value: MarkAssessmentAsCompletedMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.run {
            writer.name("input")
            // obj() adds the braces, so AssessmentInputAdapter writes only the fields.
            AssessmentInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
        }
    }
}
