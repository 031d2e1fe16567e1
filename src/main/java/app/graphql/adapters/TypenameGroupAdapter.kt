/*
 * Reads and writes AvatarCustomizationAssetsQuery.GamificationData, made of `__typename` and a
 * gamification info fragment parsed by AvatarTokensAdapter. The first loop looks only at
 * `__typename`. A rewind then lets AvatarTokensAdapter reread the whole object, so the reader must
 * be rewindable.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import app.graphql.adapter.AvatarTokensAdapter
import com.quasadex.shared.AvatarCustomizationAssetsQuery

/** Reads `__typename`, then rewinds and reads the gamification info fragment from the same object. */
object TypenameGroupAdapter : Adapter<AvatarCustomizationAssetsQuery.GamificationData> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.GamificationData) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.GamificationData {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Going back to the start of the object is required because the selectName loop has
        // already moved past every field the fragment needs.
        reader.rewind()
        val gamificationInfo = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)

        // This runs after AvatarTokensAdapter, so an object without `__typename` still has its
        // fragment parsed before the error is thrown.
        if (typename == null) missingField(reader, "__typename")

        return AvatarCustomizationAssetsQuery.GamificationData(
            __typename = typename,
            gamificationInfo = gamificationInfo,
        )
    }

    /**
     * Writes fields only. The fragment adds its fields after `__typename` in the object the caller
     * has opened.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.GamificationData) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
    }
}
