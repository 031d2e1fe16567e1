/*
 * Converts the JSON object for ClassLinkSignInMutation's sign-in result into a LoginWithClasslink,
 * and converts it back. Reading first scans the object only for `__typename`. Then, for each of
 * three fragments whose possible types include that name, it rewinds the reader to the start of
 * the object and lets that fragment's adapter read the same fields again. Fragments that do not
 * match stay null. Writing emits `__typename` and then the fields of each non-null fragment, all
 * into one object that the caller has opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import app.graphql.adapter.StudentDataFragmentAdapter
import app.graphql.adapter.TeacherDataFragmentAdapter
import app.graphql.adapter.UserCommonFragmentAdapter
import com.quasadex.shared.ClassLinkSignInMutation

/**
 * Union adapter for ClassLinkSignInMutation's auth result: reads `__typename`, then
 * rewinds and reads each auth-data fragment whose possible types include it.
 */
object AuthDataUnionAdapter : Adapter<ClassLinkSignInMutation.LoginWithClasslink> {
    /**
     * Only `__typename` is selected here. The fragment fields are read by the fragment adapters
     * after each rewind.
     */
    private val RESPONSE_NAMES = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ClassLinkSignInMutation.LoginWithClasslink) = writeValue(writer, customScalarAdapters, value)

    /**
     * The reader passed in must support rewind, because up to three fragment reads start over from
     * the beginning of the object.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClassLinkSignInMutation.LoginWithClasslink {
        var typename: String? = null
        // selectName gives 0 for `__typename`, and any other result ends the loop. A repeated
        // `__typename` keeps its last value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws IllegalStateException when the object has no `__typename`, because none of the
        // fragment checks below can be decided without it.
        check(typename != null) { "__typename was not found" }

        // For example, typename "TeacherAuthData" matches here and again at the teacher check, so
        // the result holds userCommonFragment and teacherDataFragment while studentDataFragment
        // stays null. A typename not listed here leaves all three null.
        val userCommonFragment = if (possibleTypes("BasicAuthData", "ConsumerAuthData", "StudentAuthData", "TeacherAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            UserCommonFragmentAdapter.fromJson(reader, customScalarAdapters)
        } else null

        val teacherDataFragment = if (possibleTypes("TeacherAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            TeacherDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        } else null

        val studentDataFragment = if (possibleTypes("StudentAuthData").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            StudentDataFragmentAdapter.fromJson(reader, customScalarAdapters)
        } else null

        return ClassLinkSignInMutation.LoginWithClasslink(
            __typename = typename,
            userCommonFragment = userCommonFragment,
            teacherDataFragment = teacherDataFragment,
            studentDataFragment = studentDataFragment,
        )
    }

    /**
     * Writes fields only. The caller supplies the enclosing beginObject and endObject, and each
     * fragment adapter adds its fields to that same object.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ClassLinkSignInMutation.LoginWithClasslink) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.userCommonFragment != null) UserCommonFragmentAdapter.toJson(writer, customScalarAdapters, value.userCommonFragment)
        if (value.teacherDataFragment != null) TeacherDataFragmentAdapter.toJson(writer, customScalarAdapters, value.teacherDataFragment)
        if (value.studentDataFragment != null) StudentDataFragmentAdapter.toJson(writer, customScalarAdapters, value.studentDataFragment)
    }
}
