/*
 * Converts the data root of UserDataQuery, a single required user object, between JSON and
 * UserDataQuery.Data, with PolymorphicTypeAdapter wrapped in obj(true) reading and writing that
 * object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserDataQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object UserWrapperAdapter2 : Adapter<UserDataQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "user",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserDataQuery.Data {
    var user: UserDataQuery.User? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> user = PolymorphicTypeAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response with no user key leaves user null, and missingField throws instead of returning
    // Data.
    return UserDataQuery.Data(
      user = user ?: missingField(reader, "user")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserDataQuery.Data,
  ) {
    writer.name("user")
    PolymorphicTypeAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
  }
}
