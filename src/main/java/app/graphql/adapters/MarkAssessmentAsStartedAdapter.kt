/*
 * Maps the data of MarkAssessmentAsStartedMutation, which holds a required
 * "markAssessmentAsStarted" object handled by ReadingAssessmentAdapter. Both directions wrap that
 * adapter in obj(true), so the nested object is framed the same way for reading and writing.
 * fromJson raises an error when the key is missing instead of building Data with a null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MarkAssessmentAsStartedMutation

object MarkAssessmentAsStartedAdapter :
    Adapter<MarkAssessmentAsStartedMutation.Data> {
    private val RESPONSE_NAMES = listOf("markAssessmentAsStarted")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): MarkAssessmentAsStartedMutation.Data {
        // Null until the key is read; only branch 0 sets it.
        var markAssessmentAsStarted: MarkAssessmentAsStartedMutation.MarkAssessmentAsStarted? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the object so ReadingAssessmentAdapter can read it again, as
                // typename adapters here rewind.
                0 -> markAssessmentAsStarted = ReadingAssessmentAdapter
                    .obj(true)
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // missingField reports the field by name, so a response object without this key fails
        // here.
        if (markAssessmentAsStarted == null) {
            missingField(reader, "markAssessmentAsStarted")
        }

        return MarkAssessmentAsStartedMutation.Data(
            markAssessmentAsStarted = markAssessmentAsStarted!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MarkAssessmentAsStartedMutation.Data
    ) {
        writer.name("markAssessmentAsStarted")
        // Uses obj(true), as fromJson does, so the nested object gets the same wrapping in both
        // directions.
        ReadingAssessmentAdapter
            .obj(true)
            .toJson(writer, customScalarAdapters, value.markAssessmentAsStarted)
    }
}
