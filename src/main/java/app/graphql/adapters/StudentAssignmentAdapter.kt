/*
 * Decodes and encodes an entry of the assignments-for-book query that pairs a student with whether
 * that student is assigned. The nested student object goes through StudentAdapter wrapped in
 * obj(), and isAssigned is a plain boolean. Both fields are required, and toJson writes them in
 * the order student, isAssigned.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignmentsForBookQuery.Student
import com.quasadex.shared.AssignmentsForBookQuery.Student1

object StudentAssignmentAdapter : Adapter<Student> {
    private val RESPONSE_NAMES = listOf("student", "isAssigned")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Student {
        var student: Student1? = null
        var isAssigned: kotlin.Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() reads the student object's braces around StudentAdapter's field-by-field
                // parse.
                0 -> student = StudentAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> isAssigned = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Either field missing throws via missingField. student is checked first, so a response
        // lacking both reports student.
        student ?: missingField(reader, "student")
        isAssigned ?: missingField(reader, "isAssigned")
        return Student(student, isAssigned)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Student) {
        writer.name("student")
        StudentAdapter.obj().toJson(writer, customScalarAdapters, value.student)
        writer.name("isAssigned")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isAssigned)
    }
}
