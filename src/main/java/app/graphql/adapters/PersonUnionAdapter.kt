/*
 * Converts a user value whose fields depend on its __typename into
 * AvatarCustomizationAssetsQuery.User2 and back. fromJson first scans for __typename, then, for
 * each matching type condition, rewinds and reparses the object with that type's adapter. write
 * outputs __typename followed by the fields of whichever typed parts are present. Because fromJson
 * rewinds, the adapter has to run over a buffered object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.AvatarCustomizationAssetsQuery

object PersonUnionAdapter : Adapter<AvatarCustomizationAssetsQuery.User2> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AvatarCustomizationAssetsQuery.User2 {
        // Stays null until the key is seen; the loop ends once selectName returns an index outside
        // RESPONSE_NAMES.
        var __typename: String? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // A missing __typename fails with IllegalStateException, since no type condition can be
        // evaluated without it.
        check(__typename != null) {
                "__typename was not found"
        }
        // Each matching type condition re-reads the same object for its own fields
        var onStudentType: AvatarCustomizationAssetsQuery.OnStudentType? = null
        // Each condition names one type, so a "StudentType" user gets only onStudentType and a
        // "TeacherSummaryType" user only onTeacherSummaryType; any other name leaves both null but
        // still returns a User2.
        if (possibleTypes("StudentType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onStudentType = GamificationDataAdapter.fromJson(reader, customScalarAdapters)
        }
        var onTeacherSummaryType: AvatarCustomizationAssetsQuery.OnTeacherSummaryType? = null
        if (possibleTypes("TeacherSummaryType").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onTeacherSummaryType = GamificationPayloadAdapter.fromJson(reader, customScalarAdapters)
        }
        return AvatarCustomizationAssetsQuery.User2(
                __typename = __typename,
                onStudentType = onStudentType,
                onTeacherSummaryType = onTeacherSummaryType
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AvatarCustomizationAssetsQuery.User2
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AvatarCustomizationAssetsQuery.User2
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Typed parts that are null are skipped, so a User2 of another type is written as
        // __typename alone.
        if (value.onStudentType != null) {
            GamificationDataAdapter.writeFields(writer, customScalarAdapters, value.onStudentType)
        }
        if (value.onTeacherSummaryType != null) {
            GamificationPayloadAdapter.writeFields(writer, customScalarAdapters, value.onTeacherSummaryType)
        }
    }
}
