/*
 * Decodes and encodes the response data of the save-avatar-selection mutation, which is a single
 * required boolean field, saveAvatarSelection. fromJson scans the field names and fails on a
 * missing value. toJson writes the one field back without opening or closing an object itself.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.SaveAvatarSelectionMutation.Data

object AvatarSelectionAdapter : Adapter<Data> {
        private val RESPONSE_NAMES = listOf("saveAvatarSelection")

        @Suppress("NAME_SHADOWING")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
            var saveAvatarSelection: Boolean? = null
            // The loop ends as soon as selectName returns anything but 0, which is the index of
            // saveAvatarSelection in RESPONSE_NAMES.
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> saveAvatarSelection = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            // A response without the field throws here instead of producing Data with a default
            // such as false.
            saveAvatarSelection ?: missingField(reader, "saveAvatarSelection")
            return Data(saveAvatarSelection)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
            writer.name("saveAvatarSelection")
            BooleanAdapter.toJson(writer, customScalarAdapters, value.saveAvatarSelection)
        }
    }
