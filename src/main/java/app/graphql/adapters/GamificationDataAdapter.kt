/*
 * Converts the OnStudentType selection of AvatarCustomizationAssetsQuery, which carries one
 * optional gamificationData object. Both directions pass that object to TypenameGroupAdapter
 * through obj(true) and nullable(). As a result, a JSON null maps to a null property, and a
 * present object is read from a buffer, which lets the wrapped adapter rewind.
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
 * OnStudent in AvatarCustomizationAssetsQuery
 */
object GamificationDataAdapter : Adapter<AvatarCustomizationAssetsQuery.OnStudentType> {
    /**
     * Index 0 from selectName means gamificationData. No other key is read by this adapter.
     */
    private val RESPONSE_NAMES = listOf("gamificationData")

    /**
     * Adapter for [AvatarCustomizationAssetsQuery.OnStudentType]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnStudentType) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.OnStudentType {
        var gamificationData: AvatarCustomizationAssetsQuery.GamificationData? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> gamificationData = TypenameGroupAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // There is no require check here. When the key is absent or null, gamificationData stays
        // null and the object is still built.
        return AvatarCustomizationAssetsQuery.OnStudentType(
            gamificationData = gamificationData,
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.OnStudentType) {
        writer.name("gamificationData")
        TypenameGroupAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.gamificationData)
    }
}
