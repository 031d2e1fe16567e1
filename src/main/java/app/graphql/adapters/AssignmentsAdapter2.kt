/*
 * Reads and writes the top-level Data of AssignmentsForBookQuery, whose only field is the
 * assignments list. Each element goes to AssignmentAdapter, wrapped as a JSON object inside a JSON
 * array. An absent assignments key fails the read through missingField, while an empty array
 * yields an empty list.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignmentsForBookQuery
import com.quasadex.shared.AssignmentsForBookQuery.Assignment

object AssignmentsAdapter2 : Adapter<AssignmentsForBookQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("assignments")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignmentsForBookQuery.Data {
        var assignments: List<Assignment>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() opens each array element as an object before AssignmentAdapter reads its
                // five fields.
                0 -> assignments = AssignmentAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        if (assignments == null) {
            missingField(reader, "assignments")
        }
        return AssignmentsForBookQuery.Data(
            assignments = assignments!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignmentsForBookQuery.Data
    ) {
        // No braces are written here, because the caller frames the Data object.
        writer.name("assignments")
        AssignmentAdapter.obj().list().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.assignments)
    }
}
