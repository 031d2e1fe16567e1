/*
 * Converts the preRegisterTeacher result, whose shape depends on its __typename, between JSON and
 * PreRegisterTeacherMutation.PreRegisterTeacher. Reading takes two passes: a first scan picks out
 * __typename, then each fragment whose type condition accepts that name rewinds the reader and
 * parses the same object through its own adapter. Writing emits __typename first and then lets
 * every present fragment add its fields to the one open object. Because fromJson calls rewind, the
 * caller wraps this adapter with obj(true), as PreRegisterTeacherMutationAdapter does.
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
import com.quasadex.shared.PreRegisterTeacherMutation

object AuthDataUnionAdapter2 : Adapter<PreRegisterTeacherMutation.PreRegisterTeacher> {
    /**
     * Only __typename is read directly; every other field of the object is left to the fragment
     * adapters in the second pass.
     */
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PreRegisterTeacherMutation.PreRegisterTeacher {
        var __typename: String? = null
        // The loop ends as soon as selectName returns an index outside RESPONSE_NAMES, so
        // afterwards __typename is set only if that key appeared.
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // Fragment selection cannot work without a type name, so its absence fails with
        // IllegalStateException rather than yielding an object with no fragments.
        check(__typename != null) {
                "__typename was not found"
        }
        // Each fragment whose type condition matches re-reads the same object for its own fields
        var formConfigFragment: FormConfigFragment? = null
        // Each condition is tested against __typename on its own, so one response can fill several
        // fragments: "ConsumerAuthData" matches both the user-common and the consumer condition,
        // while "FormConfig" matches only this first one.
        if (possibleTypes("FormConfig").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            // The first scan, or the previous fragment, has already moved past the fields this
            // fragment needs, so the cursor must go back to the start of the object.
            reader.rewind()
            formConfigFragment = FormConfigFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        var userCommonFragment: UserCommonFragment? = null
        if (possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        var consumerDataFragment: ConsumerDataFragment? = null
        // The consumer fragment is parsed by AccountAdapter2, and write uses the same adapter to
        // emit it.
        if (possibleTypes("ConsumerAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            consumerDataFragment = AccountAdapter2.fromJson(reader, customScalarAdapters)
        }
        var teacherDataFragment: TeacherDataFragment? = null
        if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        var studentDataFragment: StudentDataFragment? = null
        if (possibleTypes("StudentAuthData").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        // A fragment whose condition did not match stays null, so a "TeacherAuthData" result
        // carries user-common and teacher data but null consumer, student and form-config
        // fragments.
        return PreRegisterTeacherMutation.PreRegisterTeacher(
                __typename = __typename,
                formConfigFragment = formConfigFragment,
                userCommonFragment = userCommonFragment,
                consumerDataFragment = consumerDataFragment,
                teacherDataFragment = teacherDataFragment,
                studentDataFragment = studentDataFragment
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PreRegisterTeacherMutation.PreRegisterTeacher
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PreRegisterTeacherMutation.PreRegisterTeacher
    ) {
        // __typename goes first; the fragment adapters then write into the same open object, and a
        // null fragment writes nothing.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.formConfigFragment != null) {
            FormConfigFragmentAdapter.toJson(writer, customScalarAdapters, value.formConfigFragment)
        }
        if (value.userCommonFragment != null) {
            UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, value.userCommonFragment)
        }
        if (value.consumerDataFragment != null) {
            AccountAdapter2.toJson(writer, customScalarAdapters, value.consumerDataFragment)
        }
        if (value.teacherDataFragment != null) {
            TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, value.teacherDataFragment)
        }
        if (value.studentDataFragment != null) {
            StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, value.studentDataFragment)
        }
    }
}
