/*
 * Converts one child entry of ConsumerDataFragment to and from JSON, with every field optional.
 * toJson writes the five name/value pairs in a fixed order. fromJson matches each key against
 * responseNames, stores the value in a local variable, and then builds the Child.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable

object ChildAdapter : Adapter<ConsumerDataFragment.Child> {
    /**
     * Order matters here: fromJson turns the index that selectName returns into a field, so avatar
     * is 0 and nickname is 4. Reordering this list without changing the when branches would put
     * values into the wrong fields.
     */
    private val responseNames = listOf(
        "avatar",
        "birthdayYear",
        "id",
        "interests",
        "nickname",
    )

    /**
     * Writes only names and values, with no begin or end of object, so the caller must already
     * have opened the enclosing JSON object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ConsumerDataFragment.Child) {
        writer.name("avatar")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.avatar)
        writer.name("birthdayYear")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.birthdayYear)
        writer.name("id")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("interests")
        // The list itself may be null, but each element goes through StringAdapter and must be a
        // non-null string.
        StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.interests)
        writer.name("nickname")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nickname)
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ConsumerDataFragment.Child {
        var avatar: String? = null
        var birthdayYear: Int? = null
        var id: String? = null
        var interests: List<String>? = null
        var nickname: String? = null
        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> avatar = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> birthdayYear = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> interests = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                4 -> nickname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // No field is required here: a key absent from the input leaves its variable null rather
        // than raising an error.
        return ConsumerDataFragment.Child(
            avatar = avatar,
            birthdayYear = birthdayYear,
            id = id,
            interests = interests,
            nickname = nickname,
        )
    }
}
