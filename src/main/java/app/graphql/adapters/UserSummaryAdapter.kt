/*
 * Converts the polymorphic user of UserAvatarInfoQuery between JSON and UserAvatarInfoQuery.User.
 * fromJson reads only __typename first, then for each inline fragment whose type condition matches
 * it rewinds and hands the whole object to that fragment's adapter: GamificationResponseAdapter
 * for StudentType, GamificationDataAdapter3 for TeacherSummaryType. toJson writes __typename and
 * then the fields of whichever fragments are present, all in one object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserAvatarInfoQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object UserSummaryAdapter : Adapter<UserAvatarInfoQuery.User> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserAvatarInfoQuery.User {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename throws IllegalStateException here instead of going through
    // missingField, because the fragment choice below depends on it.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // Each check tests __typename against one type name, so TeacherSummaryType gives onStudentType
    // null and onTeacherSummaryType filled, and any other typename leaves both null.
    val asStudentType = if (possibleTypes("StudentType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // The typename loop consumed keys, so rewind restarts the object for the fragment adapter.
      reader.rewind()
      GamificationResponseAdapter.fromJson(reader, customScalarAdapters)

    } else {
      null
    }

    val asTeacherSummaryType = if (possibleTypes("TeacherSummaryType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      GamificationDataAdapter3.fromJson(reader, customScalarAdapters)

    } else {
      null
    }

    return UserAvatarInfoQuery.User(
      __typename = __typename,
      onStudentType = asStudentType,
      onTeacherSummaryType = asTeacherSummaryType
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserAvatarInfoQuery.User,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    if (value.onStudentType != null) {
      GamificationResponseAdapter.toJson(writer, customScalarAdapters, value.onStudentType)
    }
    if (value.onTeacherSummaryType != null) {
      GamificationDataAdapter3.toJson(writer, customScalarAdapters, value.onTeacherSummaryType)
    }
  }
}
