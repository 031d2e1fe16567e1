/*
 * Converts the data of the child-profile update mutation between JSON and Kotlin. That data is a
 * required list whose entries may be null. fromJson reads the array through TypedObjectAdapter
 * element by element and throws if the key is absent. writeValue emits the list back with the same
 * adapter chain.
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
import com.quasadex.shared.UpdateChildProfileMutation

object UpdateChildProfileAdapter : Adapter<UpdateChildProfileMutation.Data> {
    private val RESPONSE_NAMES = listOf<String>(
        "updateChildProfile",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpdateChildProfileMutation.Data
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UpdateChildProfileMutation.Data {
        var updateChildProfile: List<UpdateChildProfileMutation.UpdateChildProfile?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The list itself is required while each item is nullable. Example: [ {...}, null
                // ] decodes to a two-element list whose second entry is null. obj(true) buffers
                // each non-null item so TypedObjectAdapter can rewind over it.
                0 -> updateChildProfile = TypedObjectAdapter.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Reached when "updateChildProfile" never appeared; missingField throws an error naming
        // it.
        checkNotNull(updateChildProfile) {
            missingField(
                reader,
                "updateChildProfile"
            )
        }
        return UpdateChildProfileMutation.Data(updateChildProfile)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpdateChildProfileMutation.Data
    ) {
        writer.name("updateChildProfile")
        // Null items are written as JSON null, keeping list positions unchanged.
        TypedObjectAdapter.obj(true).nullable().list().toJson(writer,
            customScalarAdapters, value.updateChildProfile)
    }
}
