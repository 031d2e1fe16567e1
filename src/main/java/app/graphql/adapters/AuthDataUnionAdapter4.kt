/*
 * Reads and writes the SsoRegisterTeacher result as a union keyed by __typename. fromJson first
 * scans the object for __typename. Then, for each fragment whose type condition matches, it
 * rewinds and lets that fragment's adapter read the same object again. toJson writes __typename
 * and each present fragment's fields into one object without opening it, so the caller must open
 * and close that object.
 */
package app.graphql.adapters

import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.TeacherDataFragmentAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.RegisterTeacherSocialMutation.SsoRegisterTeacher

object AuthDataUnionAdapter4 : Adapter<SsoRegisterTeacher> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SsoRegisterTeacher {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename throws IllegalStateException here, before any fragment is read.
    check(typename != null) {
      "__typename was not found"
    }

    // All four auth types match this condition, so for TeacherAuthData both this fragment and the
    // teacher fragment are read, while any unlisted typename leaves both null.
    val userCommonFragment = if (
      possibleTypes("BasicAuthData","ConsumerAuthData","StudentAuthData","TeacherAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,null
      )
    ) {
      // The __typename scan has already moved past the object's fields, so the reader must go back
      // to its start; this needs a reader that can rewind.
      reader.rewind()
      UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    val teacherDataFragment = if (
      possibleTypes("TeacherAuthData").evaluate(
        customScalarAdapters.falseVariables,
        typename,
        customScalarAdapters.deferredFragmentIdentifiers,
        null
      )
    ) {
      reader.rewind()
      TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    return SsoRegisterTeacher(
      __typename = typename,
      userCommonFragment=userCommonFragment,
      teacherDataFragment=teacherDataFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SsoRegisterTeacher,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    value.userCommonFragment?.let { UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, it) }
    value.teacherDataFragment?.let { TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
