/*
 * Writes the variables of UnlockAvatarAssetMutation as JSON: a single assetId entry serialised
 * through StringAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.UnlockAvatarAssetMutation

object AssetIdWriter {
    @Suppress(
        "NAME_SHADOWING",
        "UNCHECKED_CAST",
        "USELESS_CAST",
        "LocalVariableName"
    )
    /**
     * Emits only a name/value pair, so the caller must already have begun the enclosing JSON
     * object and must end it afterwards.
     */
    fun write(
        writer: JsonWriter,
        value: UnlockAvatarAssetMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("assetId")
        StringAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.assetId
        )
    }
}
