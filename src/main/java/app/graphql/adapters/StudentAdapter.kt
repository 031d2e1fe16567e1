/*
 * Decodes and encodes one student record in the assignments-for-book query: required id and
 * studentName strings plus an optional totalReadingTime number. fromJson fills the three locals in
 * whatever order the fields arrive, then checks the two required ones. toJson always writes all
 * three fields, with null for a missing reading time. StudentAssignmentAdapter reaches this
 * adapter through obj().
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.AssignmentsForBookQuery.Student1

object StudentAdapter : Adapter<Student1> {
    /**
     * The positions matter: selectName returns 0, 1 or 2 for these names, and the when branches
     * below rely on that order.
     */
    private val RESPONSE_NAMES = listOf("id", "studentName", "totalReadingTime")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Student1 {
        var id: kotlin.String? = null
        var studentName: kotlin.String? = null
        var totalReadingTime: kotlin.Double? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> studentName = StringAdapter.fromJson(reader, customScalarAdapters)
                // NullableDoubleAdapter lets a JSON null land as null here. For example,
                // {"id":"7","studentName":"x","totalReadingTime":null} yields Student1("7", "x",
                // null).
                2 -> totalReadingTime = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Only id and studentName are enforced. A missing totalReadingTime is accepted and stays
        // null.
        id ?: missingField(reader, "id")
        studentName ?: missingField(reader, "studentName")
        return Student1(id, studentName, totalReadingTime)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Student1) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("studentName")
        StringAdapter.toJson(writer, customScalarAdapters, value.studentName)
        writer.name("totalReadingTime")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.totalReadingTime)
    }
}
