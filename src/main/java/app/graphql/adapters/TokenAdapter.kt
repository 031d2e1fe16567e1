/*
 * Converts the switchProfile object of SwitchProfileMutation between JSON and SwitchProfile, whose
 * only field is a required token string. fromJson reads token when selectName returns 0 and stops
 * on any other result. The caller opens and closes the object's braces, as SwitchProfileAdapter
 * does through obj().
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.SwitchProfileMutation

object TokenAdapter : Adapter<SwitchProfileMutation.SwitchProfile> {
    private val responseNames =
        listOf(
            "token",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SwitchProfileMutation.SwitchProfile {
        // Stays null until the token key is read, and a repeated key overwrites the earlier value.
        var token: String? = null
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // An absent token key makes missingField throw, so a built SwitchProfile always carries a
        // non-null token.
        return SwitchProfileMutation.SwitchProfile(
            token =
            token ?: missingField(reader, "token"),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SwitchProfileMutation.SwitchProfile,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SwitchProfileMutation.SwitchProfile,
    ) {
        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)

    }
}
