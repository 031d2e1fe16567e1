/*
 * Writes the variables of the mark-assessment-as-started mutation as one field, input. Its object
 * is serialized by AssessmentTimeInputAdapter inside its own braces via obj().
 */
package app.graphql.adapters

import app.adapters.AssessmentTimeInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MarkAssessmentAsStartedMutation

object ProgressInputAdapter {
    fun writeInput(
        writer: JsonWriter,
        value: MarkAssessmentAsStartedMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        writer.name("input")
        AssessmentTimeInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
