/*
 * Converts one flag object between JSON and NewStudentDataFragment.Flag. It reads __typename
 * itself and hands the same object to UserAssignedFlagAdapter for the fragment fields. Reading
 * takes two passes over one object, so the reader it is given must support rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object FlagAdapter : Adapter<NewStudentDataFragment.Flag> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewStudentDataFragment.Flag {
        var typename: String? = null

        // The first pass picks out only __typename. Any other result from selectName ends the
        // loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val userAssignedFlag = UserAssignedFlagAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so typename is non-null past this check. The check runs after the
        // fragment pass, so an error thrown by UserAssignedFlagAdapter surfaces first.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return NewStudentDataFragment.Flag(
            __typename = typename, userAssignedFlag = userAssignedFlag
        )
    }

    /**
     * Writes bare name/value pairs without opening an object. The fragment's keys follow
     * __typename in the same object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewStudentDataFragment.Flag) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        UserAssignedFlagAdapter.toJson(writer, customScalarAdapters, value.userAssignedFlag)
    }
}
