/*
 * Converts the OnTeacherSummaryType selection of AvatarCustomizationAssetsQuery, whose only field
 * is an optional gamificationData object. It uses the same JSON key as the student selection but a
 * separate model type, GamificationData1, handled by TypenameFieldAdapter. That adapter is wrapped
 * in obj(true) for a buffered, rewindable object and in nullable() so a JSON null stays null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * OnTeacherSummary in AvatarCustomizationAssetsQuery
 */
object GamificationPayloadAdapter : Adapter<AvatarCustomizationAssetsQuery.OnTeacherSummaryType> {
    /**
     * selectName returns 0 for gamificationData, and any other result ends the read loop.
     */
    private val RESPONSE_NAMES = listOf("gamificationData")

    /**
     * Adapter for [AvatarCustomizationAssetsQuery.OnTeacherSummaryType]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnTeacherSummaryType) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.OnTeacherSummaryType {
        var gamificationData: AvatarCustomizationAssetsQuery.GamificationData1? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> gamificationData = TypenameFieldAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // gamificationData is optional, so an absent or null key still yields an
        // OnTeacherSummaryType with a null field rather than an error.
        return AvatarCustomizationAssetsQuery.OnTeacherSummaryType(
            gamificationData = gamificationData
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnTeacherSummaryType) {
        writer.name("gamificationData")
        TypenameFieldAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.gamificationData)
    }
}
