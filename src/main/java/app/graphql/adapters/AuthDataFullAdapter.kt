/*
 * Reads and writes LoginMutation.Login, the login result, whose content depends on which auth-data
 * type the server returned. fromJson reads __typename and then tests it against each fragment's
 * possible types in a fixed order. Before every fragment that matches, it rewinds the reader so
 * that fragment's adapter parses the whole object from its start. The common user fragment applies
 * to all four auth-data types, while the consumer, teacher and student fragments apply to one type
 * each. LoginFieldAdapter supplies this adapter through obj(true), which gives it the buffered
 * reader that the rewinds depend on.
 */
package app.graphql.adapters

import app.graphql.adapter.AccountAdapter2
import app.graphql.adapter.ConsumerDataFragment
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
import com.quasadex.shared.LoginMutation

object AuthDataFullAdapter : Adapter<LoginMutation.Login> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Login {
        var typename: String? = null
        var userCommonFragment: UserCommonFragment? = null
        var consumerDataFragment: ConsumerDataFragment? = null
        var teacherDataFragment: TeacherDataFragment? = null
        var studentDataFragment: StudentDataFragment? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without a type name no fragment can be chosen, so parsing stops here with an
        // IllegalStateException rather than a missing-field error.
        if (typename == null) {
            throw IllegalStateException("__typename was not found")
        }
        // Example: "BasicAuthData" matches only this list, so the result carries
        // userCommonFragment and null for the other three fragments.
        if (possibleTypes(
                "BasicAuthData",
                "ConsumerAuthData",
                "StudentAuthData",
                "TeacherAuthData"
            ).evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            userCommonFragment = UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("ConsumerAuthData").evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            // The ConsumerAuthData fields are parsed by AccountAdapter2 into a
            // ConsumerDataFragment.
            consumerDataFragment = AccountAdapter2.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("TeacherAuthData").evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            teacherDataFragment = TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("StudentAuthData").evaluate(
                customScalarAdapters.falseVariables, typename,
                customScalarAdapters.deferredFragmentIdentifiers, null
            )
        ) {
            reader.rewind()
            studentDataFragment = StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        }
        // At most one of the consumer, teacher and student fragments can be non-null, because each
        // of their type conditions names a single, distinct type and __typename is one string.
        return LoginMutation.Login(
            typename, userCommonFragment, consumerDataFragment, teacherDataFragment, studentDataFragment
        )
    }

    /**
     * No name is written before a fragment, so whatever fields its adapter writes land directly in
     * this object next to __typename. A null fragment adds nothing.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LoginMutation.Login) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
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
