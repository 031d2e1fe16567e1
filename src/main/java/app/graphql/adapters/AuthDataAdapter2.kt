/*
 * Decodes and encodes the result of the K12Net sign-in mutation, a polymorphic object whose
 * content depends on its __typename. fromJson first scans the object only for __typename. Then,
 * for each fragment whose type condition matches, it rewinds the reader and lets that fragment's
 * adapter parse the whole object again, leaving the other fragments null. writeValue flattens the
 * result back into one object: __typename, then the fields of every non-null fragment.
 */
package app.graphql.adapters

import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.StudentDataFragment
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.TeacherDataFragmentAdapter
import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.UserCommonFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.K12NetSignInMutation

object AuthDataAdapter2 : Adapter<K12NetSignInMutation.LoginWithK12Net> {
    private val RESPONSE_NAMES = listOf<String>(
        "__typename",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: K12NetSignInMutation.LoginWithK12Net
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): K12NetSignInMutation.LoginWithK12Net {
        // Filled by the first pass; each of the three fragments below is filled only when its type
        // check passes.
        var __typename: String? = null
        var userCommonFragment: UserCommonFragment? = null
        var teacherDataFragment: TeacherDataFragment? = null
        var studentDataFragment: StudentDataFragment? = null
        // Keys other than __typename are passed over in this pass; the fragment adapters pick up
        // their values after the rewind.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // No fragment can be chosen without __typename, so parsing stops here with an
        // IllegalStateException.
        checkNotNull(__typename) {
            "__typename was not found"
        }
        // Each fragment that applies to the concrete type re-reads the same object from the start
        if (possibleTypes("BasicAuthData","ConsumerAuthData","StudentAuthData","TeacherAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            // After the __typename scan the reader sits at the end of the object; without this
            // rewind the fragment adapter would find no fields.
            reader.rewind()
            userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("StudentAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        return K12NetSignInMutation.LoginWithK12Net(__typename, userCommonFragment, teacherDataFragment,
            studentDataFragment)
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters:
    CustomScalarAdapters,
        value: K12NetSignInMutation.LoginWithK12Net
    ) {
        // __typename is always written first. Each fragment adapter then writes its fields into
        // this same object, so the output is one flat object, not nested fragments.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // A null fragment writes nothing, mirroring fromJson, which leaves fragments null for
        // types that don't match.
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
}
