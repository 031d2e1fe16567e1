/*
 * Reads and writes the student-assignments query data, which is a single required user object
 * parsed by ProfileTypeAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.StudentAssignmentsQuery.Data
import com.quasadex.shared.StudentAssignmentsQuery.User

object UserWrapperAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var user: User? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            // obj(true) reads the whole user object into a buffer first, which lets the wrapped
            // adapter rewind inside it. The loop ends when selectName returns anything but 0.
            user = ProfileTypeAdapter.obj(true).fromJson(reader, customScalarAdapters)
        }

        // An absent user key makes missingField throw, so Data always gets a non-null user.
        if (user == null) {
            missingField(reader, "user")
        }
        return Data(user)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("user")
        ProfileTypeAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
    }

    private val RESPONSE_NAMES: List<String> = listOf("user")
}
