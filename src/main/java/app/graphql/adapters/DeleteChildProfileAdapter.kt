/*
 * Converts the data of DeleteChildProfileMutation between JSON and Data, whose deleteChildProfile
 * value is a required list that may hold null entries. Each entry goes through
 * TypenameOptionalAdapter, wrapped so that the element object is buffered, a JSON null element
 * becomes null, and the whole array maps to a List.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DeleteChildProfileMutation

object DeleteChildProfileAdapter : Adapter<DeleteChildProfileMutation.Data> {
    private val responseNames =
        listOf(
            "deleteChildProfile",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DeleteChildProfileMutation.Data {
        var deleteChildProfile: List<DeleteChildProfileMutation.DeleteChildProfile?>? = null
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                // The adapter chain reads from the inside out: obj(true) buffers each element
                // object, nullable() lets a null element through, and list() walks the JSON array.
                // An absent key, unlike an empty array, leaves the variable null so that
                // missingField throws below.
                0 -> deleteChildProfile = TypenameOptionalAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return DeleteChildProfileMutation.Data(
            deleteChildProfile =
            deleteChildProfile ?: missingField(reader, "deleteChildProfile"),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DeleteChildProfileMutation.Data,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DeleteChildProfileMutation.Data,
    ) {
        writer.name("deleteChildProfile")
        TypenameOptionalAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.deleteChildProfile)

    }
}
