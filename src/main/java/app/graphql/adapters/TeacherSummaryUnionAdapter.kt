/*
 * Reads and writes MyAiBooksQuery's user object, whose `__typename` decides whether the
 * TeacherSummaryType selection is read at all. The first pass finds `__typename`. If it names
 * TeacherSummaryType, the reader is rewound and MyAiBooksAdapter reads `myAiBooks` from the same
 * object; otherwise that part stays null. Writing mirrors this and emits the teacher part only
 * when it is present.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.MyAiBooksQuery
import com.apollographql.apollo.api.obj

/** Reads the user's `__typename` and, for a TeacherSummaryType, its `... on TeacherSummaryType` selection. */
object TeacherSummaryUnionAdapter : Adapter<MyAiBooksQuery.User> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MyAiBooksQuery.User) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MyAiBooksQuery.User {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws IllegalStateException when `__typename` is missing, because the branch below
        // depends on it.
        check(typename != null) { "__typename was not found" }

        // For typename "TeacherSummaryType" the result holds onTeacherSummaryType. For any other
        // typename it holds only the name, and the `myAiBooks` data is never read.
        val onTeacherSummaryType = if (possibleTypes("TeacherSummaryType").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            MyAiBooksAdapter.fromJson(reader, customScalarAdapters)
        } else null

        return MyAiBooksQuery.User(
            __typename = typename,
            onTeacherSummaryType = onTeacherSummaryType,
        )
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MyAiBooksQuery.User) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // A null onTeacherSummaryType writes only `__typename`, which matches what reading a
        // non-teacher user produces.
        if (value.onTeacherSummaryType != null) MyAiBooksAdapter.toJson(writer, customScalarAdapters, value.onTeacherSummaryType)
    }
}
