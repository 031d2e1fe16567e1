/*
 * Reads and writes AvatarCustomizationAssetsQuery.GamificationData1, which pairs `__typename` with
 * the gamification info fragment that AvatarTokensAdapter reads from the same JSON object. Reading
 * scans once for `__typename`, rewinds, and lets AvatarTokensAdapter go over every field again, so
 * the reader handed in must support rewind.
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
object TypenameFieldAdapter : Adapter<AvatarCustomizationAssetsQuery.GamificationData1> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.GamificationData1) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarCustomizationAssetsQuery.GamificationData1 {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without the rewind, AvatarTokensAdapter would start after the fields the loop above has
        // already passed over and would find none of its own.
        reader.rewind()
        val gamificationInfo = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)

        // A missing `__typename` is reported only after the fragment has been read.
        if (typename == null) missingField(reader, "__typename")

        return AvatarCustomizationAssetsQuery.GamificationData1(
            __typename = typename,
            gamificationInfo = gamificationInfo,
        )
    }

    /**
     * `__typename` and the fragment's fields go into one object, which the caller opens and
     * closes.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarCustomizationAssetsQuery.GamificationData1) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
    }
}
