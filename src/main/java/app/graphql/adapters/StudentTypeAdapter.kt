/*
 * Converts the User2 object of AllAssessmentsQuery. The object carries __typename and, only when
 * that type is StudentType, the fields read by AssessmentsFieldAdapter. The object must come
 * through a reader that can rewind, because fromJson reads it twice when the type matches.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.AllAssessmentsQuery.User2

/**
 * Reads a User2 by first finding __typename, then re-reading the same object for the
 * User2 fragment fields.
 */
object StudentTypeAdapter : Adapter<User2> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): User2 {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without __typename the type condition cannot be evaluated, so parsing stops with
    // IllegalStateException.
    check(typename != null) {
      "__typename was not found"
    }

    // Example: __typename "StudentType" gives a non-null onStudentType, while any other value
    // gives null, and toJson then writes only __typename.
    val OnStudentType = if (
      possibleTypes("StudentType").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,
        null
      )
    ) {
      // The scan above has already passed the object's fields, so the reader goes back to the
      // object's start.
      reader.rewind()
      AssessmentsFieldAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    return User2(onStudentType = OnStudentType,__typename = typename)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: User2,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    value.onStudentType?.let { AssessmentsFieldAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
