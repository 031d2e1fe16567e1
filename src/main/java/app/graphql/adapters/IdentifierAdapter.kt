/*
 * Maps the FluencyReadingAssessment fragment of MarkAssessmentAsStartedMutation to and from JSON
 * using only its id field. ReadingAssessmentAdapter calls it after rewinding to the start of the
 * same object, so it reads and writes fields of that object without opening or closing braces of
 * its own.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.MarkAssessmentAsStartedMutation.OnFluencyReadingAssessment

object IdentifierAdapter : Adapter<OnFluencyReadingAssessment> {
    private val RESPONSE_NAMES: List<String> = listOf("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnFluencyReadingAssessment {
        var id: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing id throws through missingField, so the id!! below is reached only with a
        // value.
        if (id == null) {
            missingField(reader, "id")
        }
        return OnFluencyReadingAssessment(
            id = id!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnFluencyReadingAssessment
    ) {
        writer.name("id")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.id)
    }
}
