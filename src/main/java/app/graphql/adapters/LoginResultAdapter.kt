/*
 * Decodes and encodes the result of the teacher-dashboard sign-in mutation, which can be any of
 * several auth types told apart by __typename. fromJson first reads __typename. Then, for each
 * fragment whose type condition matches, it rewinds the reader and lets that fragment's adapter
 * parse the same object again, while non-matching fragments stay null. The rewinds need a
 * replayable reader, which TeacherDashboardLoginAdapter supplies with obj(true). toJson writes
 * __typename followed by the fields of every fragment present, all in one object.
 */
package app.graphql.adapters

import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.TeacherDataFragmentAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.ZalvarixSignInMutation.LoginWithZalvarixTeacherDashboard

object LoginResultAdapter : Adapter<LoginWithZalvarixTeacherDashboard> {
        private val RESPONSE_NAMES = listOf("__typename")

        @Suppress("NAME_SHADOWING")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginWithZalvarixTeacherDashboard {
            var typename: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // Unlike the other adapters, an absent __typename raises IllegalStateException from
            // checkNotNull rather than going through missingField. Past this line typename is
            // non-null.
            checkNotNull(typename) { "__typename was not found" }

            // This is true when typename is one of the four listed auth types. evaluate also
            // receives the variables set to false and the deferred fragment identifiers, and no
            // path.
            val condition1Satisfied = possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables,
                typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )

            // each matching fragment reads the same object again from its start
            val userCommonFragment = if (condition1Satisfied) {
                reader.rewind()
                UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
            } else null

            // Example: typename TeacherAuthData satisfies this condition and the first one, so
            // userCommonFragment and teacherDataFragment are filled and studentDataFragment stays
            // null. BasicAuthData matches only the first condition.
            val condition2Satisfied = possibleTypes("TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables,
                typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )

            val teacherDataFragment = if (condition2Satisfied) {
                reader.rewind()
                TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
            } else null

            val condition3Satisfied = possibleTypes("StudentAuthData").evaluate(
                customScalarAdapters.falseVariables,
                typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )

            // StudentAuthData fills userCommonFragment and studentDataFragment. A typename in none
            // of the lists leaves all three fragments null, while __typename is still returned.
            val studentDataFragment = if (condition3Satisfied) {
                reader.rewind()
                StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
            } else null

            return LoginWithZalvarixTeacherDashboard(
                __typename = typename,
                userCommonFragment = userCommonFragment,
                teacherDataFragment = teacherDataFragment,
                studentDataFragment = studentDataFragment
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LoginWithZalvarixTeacherDashboard) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            // Each present fragment writes its fields straight into the current object after
            // __typename, with no field name of its own, in the order common, teacher, student.
            value.userCommonFragment?.let { UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, it) }
            value.teacherDataFragment?.let {  TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, it)  }
            value.studentDataFragment?.let {  StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, it)  }
        }
    }
