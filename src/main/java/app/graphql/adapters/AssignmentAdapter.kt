/*
 * Converts one assignment object of the AssignmentsForBookQuery response between JSON and the
 * Assignment model, field by field. fromJson collects the five fields in whatever order the reader
 * delivers them and then requires all five before building the model. toJson writes them back in a
 * fixed order. The students field goes to StudentAssignmentAdapter, wrapped so that each list
 * element is read or written as its own JSON object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AssignmentsForBookQuery.Assignment
import com.quasadex.shared.AssignmentsForBookQuery.Student

object AssignmentAdapter : Adapter<Assignment> {
    /**
     * Each position in this list is the index matched in fromJson's when, so reordering or
     * inserting a name here must be mirrored there.
     */
    private val RESPONSE_NAMES: List<String> = listOf("permanentId", "institutionId", "collectionId", "isAssignedToCollection", "students")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Assignment {
        var permanentId: String? = null
        var institutionId: String? = null
        var collectionId: String? = null
        var isAssignedToCollection: Boolean? = null
        var students: List<Student>? = null
        // selectName yields the position in RESPONSE_NAMES of the next matching key, and any other
        // result ends the loop, so fields never seen stay null.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> permanentId = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> institutionId = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> collectionId = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> isAssignedToCollection = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // list() walks the JSON array, and obj() opens and closes each element's braces,
                // so StudentAssignmentAdapter works inside an already opened object.
                4 -> students = StudentAssignmentAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField throws, so an absent field stops the read here and the !! below never meets
        // null. If several fields are absent, only the first in this order is reported, starting
        // with permanentId.
        if (permanentId == null) {
            missingField(reader, "permanentId")
        }
        if (institutionId == null) {
            missingField(reader, "institutionId")
        }
        if (collectionId == null) {
            missingField(reader, "collectionId")
        }
        if (isAssignedToCollection == null) {
            missingField(reader, "isAssignedToCollection")
        }
        if (students == null) {
            missingField(reader, "students")
        }
        return Assignment(
            permanentId = permanentId!!,
            institutionId = institutionId!!,
            collectionId = collectionId!!,
            isAssignedToCollection = isAssignedToCollection!!,
            students = students!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Assignment
    ) {
        // Only names and values are written here; the enclosing braces come from the obj() wrapper
        // that AssignmentsAdapter2 puts around this adapter.
        writer.name("permanentId")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.permanentId)
        writer.name("institutionId")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.institutionId)
        writer.name("collectionId")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.collectionId)
        writer.name("isAssignedToCollection")
        BooleanAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.isAssignedToCollection)
        writer.name("students")
        StudentAssignmentAdapter.obj().list().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.students)
    }
}
