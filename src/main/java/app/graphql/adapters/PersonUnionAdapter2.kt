/*
 * Decodes the user object of FavoriteBooksQuery, whose concrete GraphQL type decides which of four
 * fragment adapters fills it. fromJson first scans for __typename and then tests it against
 * ChildType, ParentType, StudentType and TeacherSummaryType in turn. On a match it rewinds the
 * reader to the start of the object and lets the matching adapter read it again from there. Each
 * test names one type, so at most one fragment is filled, and an unlisted type leaves all four
 * null. toJson writes __typename followed by the fields of whichever fragments are set, all into
 * the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.FavoriteBooksQuery.ChildTypeBooks
import com.quasadex.shared.FavoriteBooksQuery.FavoriteBooksUser
import com.quasadex.shared.FavoriteBooksQuery.ParentTypeBooks
import com.quasadex.shared.FavoriteBooksQuery.StudentTypeBooks
import com.quasadex.shared.FavoriteBooksQuery.TeacherSummaryTypeBooks

object PersonUnionAdapter2 : Adapter<FavoriteBooksUser> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavoriteBooksUser {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without __typename no fragment can be chosen, so its absence throws
        // IllegalStateException with this message.
        checkNotNull(__typename) { "__typename was not found" }
        var onChildType: ChildTypeBooks? = null
        // evaluate compares __typename with the type named here. For example, "StudentType" fails
        // this test and the ParentType test, then passes the third.
        if (possibleTypes("ChildType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            // The scan above has already moved the reader on, so it must go back to the object's
            // start before the fragment adapter reads.
            reader.rewind()
            onChildType = FavouritesDataAdapter.fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
        }
        var onParentType: ParentTypeBooks? = null
        if (possibleTypes("ParentType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onParentType = FavouritesDetailDataAdapter.fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
        }
        var onStudentType: StudentTypeBooks? = null
        if (possibleTypes("StudentType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onStudentType = StudentFavouriteBooksAdapter.fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
        }
        var onTeacherSummaryType: TeacherSummaryTypeBooks? = null
        if (possibleTypes("TeacherSummaryType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onTeacherSummaryType = TeacherFavouriteBooksAdapter.fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
        }
        // __typename is known to be non-null after checkNotNull, and the four fragment fields stay
        // null for any type not tested above.
        return FavoriteBooksUser(
            __typename = __typename!!,
            onChildType = onChildType,
            onParentType = onParentType,
            onStudentType = onStudentType,
            onTeacherSummaryType = onTeacherSummaryType
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksUser
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.__typename)
        // Fragment adapters write their fields without braces, so everything lands beside
        // __typename in the one object the caller has opened.
        if (value.onChildType != null) {
            FavouritesDataAdapter.toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.onChildType
            )
        }
        if (value.onParentType != null) {
            FavouritesDetailDataAdapter.toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.onParentType
            )
        }
        if (value.onStudentType != null) {
            StudentFavouriteBooksAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.onStudentType)
        }
        if (value.onTeacherSummaryType != null) {
            TeacherFavouriteBooksAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.onTeacherSummaryType)
        }
    }
}
