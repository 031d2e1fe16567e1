/*
 * Maps one element of the assignments array of AssignBookToStudentsMutation, an object with a
 * single required string "permanentId". AssignmentsAdapter wraps it in obj() and list(), so this
 * code handles only the fields, never the braces or the array.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.AssignBookToStudentsMutation

object PermanentIdAdapter : Adapter<AssignBookToStudentsMutation.Assignment> {
    private val RESPONSE_NAMES = listOf("permanentId")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): AssignBookToStudentsMutation.Assignment {
        // Null until read; missingField below raises an error when an element lacks the key, which
        // fails the whole list read.
        var permanentId: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> permanentId = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        if (permanentId == null) {
            missingField(reader, "permanentId")
        }

        return AssignBookToStudentsMutation.Assignment(
            permanentId = permanentId!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignBookToStudentsMutation.Assignment
    ) {
        writer.name("permanentId")
        // StringAdapter writes the value as a JSON string, and the enclosing braces come from the
        // caller's obj().
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
    }
}
