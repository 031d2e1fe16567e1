/*
 * Converts the sign-in mutation's result object between JSON and LoginWithUniloginDashboard, with
 * the object's __typename deciding which of three fragment views are filled. fromJson reads
 * __typename first. For each fragment whose type set contains that typename, it rewinds to the
 * object's start and lets that fragment's adapter read the whole object again. toJson writes
 * __typename, then the fields of every present fragment, into one object.
 * UniloginDashboardLoginAdapter wraps this adapter with obj(true), which buffers the object so
 * these rewinds work.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.UniloginSignInMutation.LoginWithUniloginDashboard
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.UserCommonFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.TeacherDataFragmentAdapter
import app.graphql.adapter.StudentDataFragmentAdapter

object LoginDataAdapter : Adapter<LoginWithUniloginDashboard> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginWithUniloginDashboard {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The choice of fragments depends on __typename, so its absence stops parsing with
    // IllegalStateException.
    val typename = __typename ?: throw IllegalStateException("__typename was not found")


    var userCommonFragment: UserCommonFragment? = null
    // The common fragment covers all four listed auth types, so any of them gets
    // userCommonFragment; an unlisted typename leaves all three fragments null.
    if (possibleTypes("BasicAuthData", "ConsumerAuthData",
        "StudentAuthData", "TeacherAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)

    }
    var teacherDataFragment: TeacherDataFragment? = null
    // The checks are not exclusive: typename "TeacherAuthData" yields both userCommonFragment and
    // teacherDataFragment, read in that order over two rewinds, while "ConsumerAuthData" yields
    // only the common one.
    if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)

    }
    var studentDataFragment: StudentDataFragment? = null
    if (possibleTypes("StudentAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)

    }

    return LoginWithUniloginDashboard(
      __typename = typename,
      userCommonFragment = userCommonFragment,
      teacherDataFragment = teacherDataFragment,
      studentDataFragment = studentDataFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginWithUniloginDashboard
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // Absent fragments write nothing, and the writing order (common, teacher, student) matches the
    // reading order in fromJson.
    value.userCommonFragment?.let { UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, it) }

    value.teacherDataFragment?.let { TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }

    value.studentDataFragment?.let { StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
