/*
 * Reads and writes the top-level Data of UserAvatarInfoQuery, whose single user field is a nested
 * object handled by UserSummaryAdapter. The obj(true) wrapper buffers that whole object before the
 * inner adapter reads it. Buffering lets the inner reading go back to the object's start, as
 * rewind does in the fragment adapters here.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UserAvatarInfoQuery
import com.quasadex.shared.UserAvatarInfoQuery.User

object UserDataAdapter3 : Adapter<UserAvatarInfoQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("user")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAvatarInfoQuery.Data {
        var user: User? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> user = UserSummaryAdapter.obj(true).fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
                else -> break
            }
        }
        // An absent user key throws through missingField, so the model is built only with a
        // decoded user.
        if (user == null) {
            missingField(reader, "user")
        }
        return UserAvatarInfoQuery.Data(user = user)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserAvatarInfoQuery.Data
    ) {
        writer.name("user")
        UserSummaryAdapter.obj(true).toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.user)
    }
}
