/*
 * Reads and writes the User object of UserDataQuery, whose JSON mixes the fields of several
 * fragments in one object. fromJson finds __typename, then rewinds and reads the common fragment
 * for every user. After that it reads up to four type-specific fragments, each only when
 * possibleTypes for its type name matches the typename. writeValue writes __typename, the common
 * fragment and each non-null fragment, so the same set of fragments is written back.
 */
package app.graphql.adapters

import app.graphql.adapter.AccountAdapter
import app.graphql.adapter.ChildFragment
import app.graphql.adapter.NewParentData
import app.graphql.adapter.NewStudentDataFragment
import app.graphql.adapter.NewTeacherDataFragment
import app.graphql.adapter.ParentFieldData
import app.graphql.adapter.PersonAdapter
import app.graphql.adapter.UserAdapter
import app.graphql.adapter.UserAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.UserDataQuery

object PolymorphicTypeAdapter : Adapter<UserDataQuery.User> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserDataQuery.User
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserDataQuery.User {
    var typename: String? = null
    // Only __typename is picked out on this first pass; any other result of selectName ends the
    // loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename throws directly instead of going through missingField, because every
    // fragment choice below depends on it.
    if(typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // Each fragment reads its fields from the start of the same object.
    reader.rewind()
    // The common fragment has no type condition, so it is read whatever the typename.
    val newUserCommonFragment = ParentFieldData.fromJson(reader, customScalarAdapters)

    var newParentDataFragment: NewParentData? = null
    // evaluate also receives the false variables and deferred fragment identifiers from
    // customScalarAdapters. When it is false, the fragment stays null and the reader is not
    // rewound.
    if (possibleTypes("ParentType").evaluate(
            customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // Each earlier read leaves the reader past the end of the object, so a fresh rewind is
      // needed before every fragment.
      reader.rewind()
      newParentDataFragment = UserAdapter.fromJson(reader, customScalarAdapters)
    }

    var childFragment: ChildFragment? = null
    if (possibleTypes("ChildType").evaluate(
            customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      childFragment = PersonAdapter.fromJson(reader, customScalarAdapters)
    }

    var newTeacherDataFragment: NewTeacherDataFragment? = null
    if (possibleTypes("TeacherSummaryType").evaluate(
            customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      newTeacherDataFragment = UserAdapter2.fromJson(reader, customScalarAdapters)
    }

    var newStudentDataFragment: NewStudentDataFragment? = null
    // For example, a typename of StudentType matches only this condition, giving a User with the
    // common and student fragments and the other three null.
    if (possibleTypes("StudentType").evaluate(
            customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      newStudentDataFragment = AccountAdapter.fromJson(reader, customScalarAdapters)
    }
    return UserDataQuery.User(
        __typename = typename,
        newUserCommonFragment = newUserCommonFragment,
        newParentDataFragment = newParentDataFragment,
        childFragment = childFragment,
        newTeacherDataFragment = newTeacherDataFragment,
        newStudentDataFragment = newStudentDataFragment
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserDataQuery.User
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ParentFieldData.toJson(writer, customScalarAdapters,
        value.newUserCommonFragment)
    // Fragments have no key of their own: their fields are written into the same object, after
    // __typename and the common fragment.
    value.newParentDataFragment?.let { UserAdapter.toJson(writer, customScalarAdapters, it) }
    value.childFragment?.let { PersonAdapter.toJson(writer, customScalarAdapters, it) }
    value.newTeacherDataFragment?.let { UserAdapter2.toJson(writer, customScalarAdapters, it) }
    value.newStudentDataFragment?.let { AccountAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
