/*
 * Converts a NewTeacherDataFragment.Flag to and from JSON by splitting one object between two
 * readers. This adapter takes __typename, and UserAssignedFlagAdapter takes the rest after the
 * reader is rewound to the object's start. On output both write into the same object, so a Flag
 * round-trips as one flat object.
 */
package app.graphql.adapter

import app.graphql.adapter.NewTeacherDataFragment.Flag
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object FlagAdapter2: Adapter<Flag> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Flag {
        var _typename: String? = null
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        // Runs after the rewind so UserAssignedFlagAdapter reads the object from its first field.
        val userAssignedFlag = UserAssignedFlagAdapter.fromJson(reader, customScalarAdapters)
        return Flag(
            __typename = _typename ?: missingField(reader, "__typename"),
            userAssignedFlag = userAssignedFlag
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Flag
    ) {
        // There is no beginObject here; the caller opens and closes the object these fields go
        // into.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        UserAssignedFlagAdapter.toJson(writer, customScalarAdapters, value.userAssignedFlag)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
