package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery

/**
 * OnTeacherSummary in AvatarCustomizationAssetsQuery
 */
object GamificationPayloadAdapter : Adapter<AvatarCustomizationAssetsQuery.OnTeacherSummaryType> {
    /**
     * Uses the same key as GamificationDataAdapter but maps it to a different model type for the
     * teacher branch.
     */
    private val RESPONSE_NAMES = listOf("gamificationData")

    /**
     * Adapter for [AvatarCustomizationAssetsQuery.OnTeacherSummaryType]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnTeacherSummaryType) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.OnTeacherSummaryType {
        var gamificationData: AvatarCustomizationAssetsQuery.TeacherGamificationData? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A null value is accepted, and the nested object is read by TypenameFieldAdapter.
                0 -> gamificationData = Adapters.nullable(Adapters.obj(TypenameFieldAdapter, true)).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // No require check is made, so an absent key produces null rather than an error.
        return AvatarCustomizationAssetsQuery.OnTeacherSummaryType(
            gamificationData = gamificationData
        )
    }

    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnTeacherSummaryType) {
        writer.name("gamificationData")
        Adapters.nullable(Adapters.obj(TypenameFieldAdapter, true)).writeValue(writer, customScalarAdapters, value.gamificationData)
    }
}
