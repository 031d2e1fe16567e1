/*
 * Converts a user-data object between JSON and UserData, using the object's __typename to choose
 * which fragment payloads to fill. fromJson first scans for __typename. For each matching type it
 * then rewinds the reader and hands the whole object to RoleAdapter or CollectionsAdapter. toJson
 * writes __typename and then lets each present fragment write its own fields into the same open
 * object. The rewinds need a reader that can return to the object's start.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.TeacherCollectionsQuery.OnBasicAuthData
import com.quasadex.shared.TeacherCollectionsQuery.OnTeacherAuthData
import com.quasadex.shared.TeacherCollectionsQuery.UserData

object AuthDataAdapter : Adapter<UserData> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserData {
    var __typename: String? = null
    // Only __typename is selected, and any selectName result other than 0 ends the scan; the
    // remaining fields are left for the fragment adapters.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // No fragment can be chosen without __typename, so its absence stops parsing with
    // IllegalStateException.
    val typename =
      __typename ?: throw IllegalStateException("__typename was not found")

    var onBasicAuthData: OnBasicAuthData? = null
    // Each type test is independent: typename "TeacherAuthData" fills onTeacherAuthData and leaves
    // onBasicAuthData null, while an unlisted typename leaves both null.
    if (possibleTypes("BasicAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onBasicAuthData = RoleAdapter.fromJson(reader, customScalarAdapters)
    }

    var onTeacherAuthData: OnTeacherAuthData? = null
    if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onTeacherAuthData = CollectionsAdapter.fromJson(reader, customScalarAdapters)
    }

    return UserData(
      __typename = typename,
      onBasicAuthData = onBasicAuthData,
      onTeacherAuthData = onTeacherAuthData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UserData
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // Null fragments write nothing, so the output holds only the fields of fragments that were
    // read.
    value.onBasicAuthData?.let { RoleAdapter.toJson(writer, customScalarAdapters, it) }

    value.onTeacherAuthData?.let { CollectionsAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
