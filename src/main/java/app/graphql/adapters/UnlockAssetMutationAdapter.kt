/*
 * Converts the unlock-asset mutation data between JSON and UnlockAvatarAssetMutation.Data, which
 * holds the required Boolean unlockAsset.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UnlockAvatarAssetMutation

object UnlockAssetMutationAdapter : Adapter<UnlockAvatarAssetMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UnlockAvatarAssetMutation.Data = UnlockAvatarAssetMutation.Data(
        unlockAsset = let {
            var _unlockAsset: Boolean? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> _unlockAsset = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_unlockAsset == null) {
                missingField(reader, "unlockAsset")
            }

            _unlockAsset
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UnlockAvatarAssetMutation.Data) {
        writer.name("unlockAsset")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.unlockAsset)

    }

    /**
     * Index 0 of this list is the unlockAsset branch in fromJson.
     */
    private val RESPONSE_NAMES = listOf("unlockAsset")
}
