package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignmentsForBookQuery.StudentAssignment
import com.quasadex.shared.AssignmentsForBookQuery.StudentDetails

/**
 * Parses one assignment row, pairing required student details with a required isAssigned flag.
 */
object StudentAssignmentAdapter : Adapter<StudentAssignment> {
    private val RESPONSE_NAMES = listOf("student", "isAssigned")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentAssignment {
        var student: StudentDetails? = null
        var isAssigned: kotlin.Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Student details come from StudentAdapter wrapped as an object, so the nested
                // JSON must be an object.
                0 -> student = StudentAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> isAssigned = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required; the student check runs first, so a response missing both
        // reports only student.
        student ?: missingField(reader, "student")
        isAssigned ?: missingField(reader, "isAssigned")
        return StudentAssignment(student, isAssigned)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudentAssignment) {
        writer.name("student")
        StudentAdapter.obj().toJson(writer, customScalarAdapters, value.student)
        writer.name("isAssigned")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isAssigned)
    }
}
