/*
 * Converts the data root of MyAiBooksQuery, a single required user object, between JSON and
 * MyAiBooksQuery.Data, handing that object in both directions to TeacherSummaryUnionAdapter
 * wrapped in obj(true).
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.MyAiBooksQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object UserDataAdapter4 : Adapter<MyAiBooksQuery.Data> {
  private val RESPONSE_NAMES = listOf(
    "user",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MyAiBooksQuery.Data {
    var user: MyAiBooksQuery.User? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> user = TeacherSummaryUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // With no user key, user stays null and missingField throws, so Data is never built without a
    // user.
    return MyAiBooksQuery.Data(
      user = user ?: missingField(reader, "user")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.Data,
  ) {
    writer.name("user")
    TeacherSummaryUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.user)
  }
}
