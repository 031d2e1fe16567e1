/*
 * Converts one collection entry of TeacherCollectionsQuery between JSON and Collection. Its string
 * fields institutionId and id must be present, while label may be null or absent. Reading and
 * writing use the same three names, and write always emits all three keys in a fixed order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.TeacherCollectionsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object InstitutionIdAdapter : Adapter<TeacherCollectionsQuery.Collection> {
    private val RESPONSE_NAMES = listOf("institutionId", "id", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TeacherCollectionsQuery.Collection {
        var institutionId: String? = null
        var id: String? = null
        var label: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> institutionId = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter keeps a JSON null as null, and if the label key is missing
                // the variable simply stays null with no error.
                2 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Only the two ids are required. For example, {"id":"7"} fails on institutionId, while
        // {"institutionId":"a","id":"7"} yields a Collection whose label is null.
        if (institutionId == null) missingField(reader, "institutionId")
        if (id == null) missingField(reader, "id")
        return TeacherCollectionsQuery.Collection(institutionId, id, label)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Collection) {
        write(writer, customScalarAdapters, value)
    }


    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TeacherCollectionsQuery.Collection) {
        writer.name("institutionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.institutionId)

        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("label")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
}
