/*
 * Reads and writes the union-typed payload of the pre-register mutation. fromJson first reads
 * __typename, then rewinds the same JSON object once for each fragment whose possible types
 * include that typename, and lets that fragment's adapter parse it; fragments that do not match
 * stay null. toJson writes __typename followed by the fields of every non-null fragment into one
 * object. The rewinds work only if the reader can return to the start of the current object.
 */
package app.graphql.adapters

import app.graphql.adapter.AccountAdapter2
import app.graphql.adapter.ConsumerDataFragment
import app.graphql.adapter.FormConfigFragment
import app.graphql.adapter.FormConfigFragmentAdapter
import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.UserCommonFragmentAdapter
import app.graphql.adapter.StudentDataFragment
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
import com.quasadex.shared.PreRegisterTeacherSocialMutation.SsoPreRegisterTeacher

object AuthUnionAdapter : Adapter<SsoPreRegisterTeacher> {
    /**
     * Fragments can overlap. A typename of TeacherAuthData fills both the user-common and teacher
     * fragments, FormConfig fills only the form-config fragment, and an unlisted typename gives an
     * object whose five fragments are all null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SsoPreRegisterTeacher {
        var typename: String? = null
        // Reading stops as soon as selectName returns anything but 0, so the reader may already be
        // past other fields; each later rewind returns to the object start before a fragment is
        // parsed.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        // check throws IllegalStateException when no __typename key was read, since without it no
        // fragment can be chosen.
        check(typename != null) {
            "__typename was not found"
        }

        // Each fragment matching the typename is read again from the start of the object
        var _formConfigFragment: FormConfigFragment? = null
        if (possibleTypes("FormConfig").evaluate(
                customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            _formConfigFragment = FormConfigFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        var _userCommonFragment: UserCommonFragment? = null
        // Four types share the user-common fields, so any auth-data typename fills this fragment
        // alongside one of the more specific ones below.
        if (possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            _userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        var _consumerDataFragment: ConsumerDataFragment? = null
        if (possibleTypes("ConsumerAuthData").evaluate(
                customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            // Consumer data is parsed by AccountAdapter2, and toJson uses the same adapter, so the
            // two directions stay paired.
            _consumerDataFragment = AccountAdapter2.fromJson(reader, customScalarAdapters)
        }

        var _teacherDataFragment: TeacherDataFragment? = null
        if (possibleTypes("TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            _teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        var _studentDataFragment: StudentDataFragment? = null
        if (possibleTypes("StudentAuthData").evaluate(
                customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            _studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }


        return SsoPreRegisterTeacher(
                __typename = typename,
                formConfigFragment = _formConfigFragment,
                userCommonFragment = _userCommonFragment,
                consumerDataFragment = _consumerDataFragment,
                teacherDataFragment = _teacherDataFragment,
                studentDataFragment = _studentDataFragment,
                )
    }

    /**
     * Writes only names and values; the surrounding braces come from whatever wraps this adapter,
     * such as obj(). Each fragment writes its own fields into that one object in the fixed order
     * shown, and null fragments write nothing.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SsoPreRegisterTeacher) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        value.formConfigFragment?.let { FormConfigFragmentAdapter.toJson(writer, customScalarAdapters, it) }
        value.userCommonFragment?.let { UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, it) }
        value.consumerDataFragment?.let { AccountAdapter2.toJson(writer, customScalarAdapters, it) }
        value.teacherDataFragment?.let { TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
        value.studentDataFragment?.let { StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, it) }
    }

    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
