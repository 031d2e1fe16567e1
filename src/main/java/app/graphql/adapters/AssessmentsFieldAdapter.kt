/*
 * Converts the object that holds a student's assessments between response JSON and
 * AllAssessmentsQuery.OnStudentType, in both directions. Reading walks the object's names and
 * passes the assessments array to FluencyAssessmentAdapter one element at a time. A response with
 * no such array is rejected, and writing emits the same single field.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AllAssessmentsQuery

object AssessmentsFieldAdapter : Adapter<AllAssessmentsQuery.OnStudentType> {
    private val RESPONSE_NAMES = listOf("assessments")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AllAssessmentsQuery.OnStudentType {
        var assessments: List<AllAssessmentsQuery.Assessment>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each list element before parsing it, so
                // FluencyAssessmentAdapter can rewind within that element.
                0 -> assessments = FluencyAssessmentAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An empty array still counts as present. Only an absent field reaches missingField, which
        // throws.
        if (assessments == null) {
            missingField(reader, "assessments")
        }
        return AllAssessmentsQuery.OnStudentType(
            assessments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AllAssessmentsQuery.OnStudentType) {
        writer.name("assessments")
        FluencyAssessmentAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.assessments)
    }
}
