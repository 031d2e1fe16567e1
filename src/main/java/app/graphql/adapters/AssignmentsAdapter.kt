/*
 * Converts the data of AssignBookToStudentsMutation between JSON and its Kotlin type, and that
 * data holds a single "assignments" key. Reading loops over the object's names and hands the array
 * to PermanentIdAdapter, wrapped by obj() and list(). It fails if the key never appeared. Writing
 * emits the same key through the same adapter chain.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignBookToStudentsMutation

object AssignmentsAdapter : Adapter<AssignBookToStudentsMutation.Data> {
    /**
     * Index 0 of this list is the only case fromJson matches, so its order must stay in step with
     * the when branches.
     */
    private val RESPONSE_NAMES = listOf("assignments")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): AssignBookToStudentsMutation.Data {
        var assignments: List<AssignBookToStudentsMutation.Assignment>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // list() walks the JSON array, and obj() opens and closes each element object
                // around PermanentIdAdapter, which reads one permanentId per element; an empty
                // array gives an empty list.
                0 -> assignments = PermanentIdAdapter
                    .obj()
                    .list()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing key leaves assignments null, and missingField then raises an error naming it,
        // so the !! below only runs on a value that was read.
        if (assignments == null) {
            missingField(reader, "assignments")
        }

        return AssignBookToStudentsMutation.Data(
            assignments = assignments!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignBookToStudentsMutation.Data
    ) {
        // Writes only the key and the array; the braces of the enclosing object come from whatever
        // wraps this adapter.
        writer.name("assignments")
        PermanentIdAdapter
            .obj()
            .list()
            .toJson(
                writer,
                customScalarAdapters,
                value.assignments
            )
    }
}
