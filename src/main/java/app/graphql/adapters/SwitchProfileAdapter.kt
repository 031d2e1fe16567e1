/*
 * Converts the data of SwitchProfileMutation between JSON and Data, whose required switchProfile
 * object is read and written through TokenAdapter wrapped with obj(). fromJson scans until it
 * meets a key other than switchProfile, then throws through missingField if the object never
 * appeared. writeTo writes the name and then the nested object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.SwitchProfileMutation

object SwitchProfileAdapter : Adapter<SwitchProfileMutation.Data> {
    private val responseNames =
        listOf(
            "switchProfile",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SwitchProfileMutation.Data {
        var switchProfile: SwitchProfileMutation.SwitchProfile? = null
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                // obj() without buffering reads the nested object straight from the stream, which
                // is enough here because TokenAdapter reads a single field and never rewinds.
                0 -> switchProfile = TokenAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return SwitchProfileMutation.Data(
            switchProfile =
            switchProfile ?: missingField(reader, "switchProfile"),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SwitchProfileMutation.Data,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SwitchProfileMutation.Data,
    ) {
        writer.name("switchProfile")
        TokenAdapter.obj().toJson(writer, customScalarAdapters, value.switchProfile)

    }
}
