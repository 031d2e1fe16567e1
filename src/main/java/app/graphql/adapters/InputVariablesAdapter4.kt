/*
 * Writes the required "input" variable of AssignBookToStudentsMutation as one JSON object built by
 * CollectionAssignInputAdapter. The input is not Optional, so the key is always written.
 */
package app.graphql.adapters

import app.adapters.CollectionAssignInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignBookToStudentsMutation

object InputVariablesAdapter4 {
    fun writeInput(
        writer: JsonWriter,
        value: AssignBookToStudentsMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.run {
            writer.name("input")
            // obj() adds the braces, so CollectionAssignInputAdapter only has to write the fields.
            CollectionAssignInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
        }
    }
}
