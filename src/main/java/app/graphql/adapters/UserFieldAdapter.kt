/*
 * Converts AllAssessmentsQuery.Data, whose single required field user is parsed and written by
 * StudentTypeAdapter, to and from JSON.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AllAssessmentsQuery

object UserFieldAdapter : Adapter<AllAssessmentsQuery.Data> {
    private val RESPONSE_NAMES = listOf("user")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AllAssessmentsQuery.Data {
        var user: AllAssessmentsQuery.User2? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the user object before StudentTypeAdapter reads it, so that
                // adapter can rewind to the object's start.
                0 -> user = StudentTypeAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A response with no user field throws through missingField rather than yielding Data with
        // a null user.
        if (user == null) {
            missingField(reader, "user")
        }
        return AllAssessmentsQuery.Data(
            user
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AllAssessmentsQuery.Data) {
        writer.name("user")
        StudentTypeAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
    }
}
