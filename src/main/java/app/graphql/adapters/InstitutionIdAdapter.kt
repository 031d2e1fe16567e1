package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.api.Adapter
import app.graphql.api.CustomScalarAdapters
import app.graphql.api.missingField
import app.graphql.api.nullableStringAdapter
import app.graphql.api.stringAdapter
import app.graphql.json.JsonWriter
import com.quasadex.shared.TeacherCollectionsQuery

object InstitutionIdAdapter : Adapter<TeacherCollectionsQuery.Collection2> {
    /**
     * The order matters: selectName returns 0, 1 or 2 by position in this list, and the when
     * branches rely on it.
     */
    private val RESPONSE_NAMES = listOf("institutionId", "id", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TeacherCollectionsQuery.Collection2 {
        var institutionId: String? = null
        var id: String? = null
        var label: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> institutionId = stringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = stringAdapter.fromJson(reader, customScalarAdapters)
                // label is optional: missing or null both leave it null, with no error.
                2 -> label = nullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // institutionId and id are required; a missing one fails through missingField, while a
        // missing label is allowed.
        if (institutionId == null) missingField(reader, "institutionId")
        if (id == null) missingField(reader, "id")
        return TeacherCollectionsQuery.Collection2(institutionId, id, label)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Collection2) {
        write(writer, customScalarAdapters, value)
    }


    /**
     * All three keys are always written, so a null label becomes "label": null.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Collection2) {
        writer.name("institutionId")
        stringAdapter.toJson(writer, customScalarAdapters, value.institutionId)

        writer.name("id")
        stringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("label")
        nullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
}
