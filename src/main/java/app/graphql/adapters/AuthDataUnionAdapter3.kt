/*
 * Parses and writes the union result of the Skolon sign-in mutation, keyed by its __typename.
 * fromJson first reads __typename. Then, for each fragment whose type condition matches, it
 * rewinds and lets that fragment adapter read the same object; fragments that don't apply stay
 * null. Rewinding needs a buffered reader, which LoginWithSkolonDataAdapter provides by calling
 * obj(true). toJson writes __typename and then the fields of each present fragment into the same
 * JSON object.
 */
package app.graphql.adapters

import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.UserCommonFragment
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.TeacherDataFragmentAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.SkolonSignInMutation.LoginWithSkolon

object AuthDataUnionAdapter3 : Adapter<LoginWithSkolon> {

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginWithSkolon {
    var __typename: String? = null
    var onConsumerAuthData_userCommonFragment: UserCommonFragment? = null
    var onConsumerAuthData_teacherDataFragment: TeacherDataFragment? = null
    var onConsumerAuthData_studentDataFragment: StudentDataFragment? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename throws IllegalStateException, because no fragment can be chosen without
    // it.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // Each matching fragment is read again from the start of the buffered object.
    if (possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData")
            .evaluate(customScalarAdapters.falseVariables, __typename!!,
                customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onConsumerAuthData_userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
    }

    // Worked case: for __typename "TeacherAuthData", both this check and the common one above
    // match, so the result carries userCommonFragment and teacherDataFragment while
    // studentDataFragment stays null. For "BasicAuthData" or "ConsumerAuthData", only
    // userCommonFragment is set.
    if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables,
            __typename!!, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onConsumerAuthData_teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
    }

    // Student data is read by StudentDataFragmentAdapter, not by an adapter named for the student
    // fragment.
    if (possibleTypes("StudentAuthData").evaluate(customScalarAdapters.falseVariables,
            __typename!!, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onConsumerAuthData_studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
    }

    // A __typename in none of the lists yields a result with all three fragments null.
    return LoginWithSkolon(
        __typename = __typename!!,
        userCommonFragment = onConsumerAuthData_userCommonFragment,
        teacherDataFragment = onConsumerAuthData_teacherDataFragment,
        studentDataFragment = onConsumerAuthData_studentDataFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginWithSkolon,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Null fragments are skipped, so only the fields of fragments that were actually read are
    // written back out.
    if (value.userCommonFragment != null) {
      UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, value.userCommonFragment)
    }
    if (value.teacherDataFragment != null) {
      TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, value.teacherDataFragment)
    }
    if (value.studentDataFragment != null) {
      StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, value.studentDataFragment)
    }
  }

  /**
   * Only __typename is selected directly. Every other field is left for the fragment adapters to
   * read after a rewind.
   */
  private val responseNames = listOf(
      "__typename"
  )
}
