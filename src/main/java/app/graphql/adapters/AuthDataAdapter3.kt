/*
 * Reads and writes the RegisterTeacherMutation.RegisterTeacher result, a polymorphic object whose
 * fields are split across fragments chosen by its __typename. fromJson first scans only for
 * __typename. Then, for each fragment whose type condition matches, it rewinds the reader to the
 * start of the object and lets that fragment's adapter parse the same fields again. Because of
 * these rewinds, the reader handed in must support rewind, as a buffered object reader does.
 * toJson writes __typename and then the fields of every fragment that is present.
 */
package app.graphql.adapters

import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.TeacherDataFragmentAdapter
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.RegisterTeacherMutation

object AuthDataAdapter3 : Adapter<RegisterTeacherMutation.RegisterTeacher> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterTeacherMutation.RegisterTeacher {
        var typename: String? = null
        var userCommonFragment: UserCommonFragment? = null
        var teacherDataFragment: TeacherDataFragment? = null
        while (true) {
            // All other names are left to the fragment adapters, and the loop ends as soon as
            // selectName returns anything but 0.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // No fragment can be chosen without a type name, so parsing stops here with an
        // IllegalStateException.
        if (typename == null) {
            throw IllegalStateException("__typename was not found")
        }
        // Example: __typename "TeacherAuthData" matches both this check and the next, so both
        // fragments are filled. "StudentAuthData" matches only this one, and teacherDataFragment
        // stays null.
        if (possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            // rewind returns to the start of the current object, so the fragment adapter sees
            // __typename and every field the loop above passed over.
            reader.rewind()
            userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        return RegisterTeacherMutation.RegisterTeacher(
            typename, userCommonFragment, teacherDataFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterTeacherMutation.RegisterTeacher) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.userCommonFragment != null) {
            UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, value.userCommonFragment)
        }
        if (value.teacherDataFragment != null) {
            TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, value.teacherDataFragment)
        }
    }
}
