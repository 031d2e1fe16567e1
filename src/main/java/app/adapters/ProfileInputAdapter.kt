/*
 * Writes a child profile update as GraphQL input fields. profileId is always sent, and each other
 * field is sent only when the caller set it. Optional.Absent leaves the key out of the JSON, while
 * Optional.Present writes the key with its value, which may be null. So an unset field and a field
 * set to null produce different JSON.
 */
package app.adapters

import app.account.request.UpdateChildProfileInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object ProfileInputAdapter : Adapter<UpdateChildProfileInput> {
    /**
     * Parsing is not supported; this adapter always throws when asked to read.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UpdateChildProfileInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpdateChildProfileInput,
    ) {
        // profileId has no Optional check and uses a non-null adapter, so it is written on every
        // update.
        writer.name("profileId")
        StringAdapter.toJson(writer, customScalarAdapters, value.profileId)
        // For example, nickname = Optional.Present(null) writes "nickname": null, while
        // Optional.Absent writes nothing.
        if (value.nickname is Optional.Present) {
            writer.name("nickname")
            NullableStringAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.nickname)
        }
        if (value.avatar is Optional.Present) {
            writer.name("avatar")
            NullableStringAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.avatar)
        }
        if (value.birthYear is Optional.Present) {
            writer.name("birthYear")
            NullableIntAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.birthYear)
        }
        if (value.birthMonth is Optional.Present) {
            writer.name("birthMonth")
            NullableIntAdapter
                .present()
                .toJson(writer, customScalarAdapters, value.birthMonth)
        }
        // The adapter chain reads inside out: items are nullable strings, the list itself may be
        // null, and the whole is unwrapped from Optional.Present. So Present(listOf("a", null))
        // writes ["a", null].
        if (value.interests is Optional.Present) {
            writer.name("interests")
            NullableStringAdapter
                .list()
                .nullable()
                .present()
                .toJson(writer, customScalarAdapters, value.interests)
        }
    }
}
